/*
 * Pins the plist paths in WResourceConfig, and the metadata URL that WConfig builds from a base
 * URL.
 */
package com.prirolia.asobaby.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource paths and the metadata URL the game builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPathsTest {

	@Test
	public void paths() {
		assertEquals("plists/common/game_list.plist", WResourceConfig.W_PLIST_GAME_LIST);
		assertEquals("plists/common/quest_master.plist", WResourceConfig.W_PLIST_QUEST_MASTER);
		// W_RESP puts the common plist folder in front of a relative path.
		assertEquals("plists/common/a/b.plist", WResourceConfig.W_RESP("a/b.plist"));
		// The file name is joined to the base with one slash, so the base is given without a
		// trailing one.
		assertEquals("http://rs.example/app/apps_resource_metadata.plist",
				WConfig.eiGetResourceMetadataUrl("http://rs.example/app"));
	}
}
