/*
 * Drives the help desk screens end to end under Robolectric. Each test starts the game, which
 * installs AppHelp and waits until the cache records the installation, then makes issues and
 * answers by posting forms straight to the server, opens screens from intents, and checks both the
 * views and the last request the server recorded through Host.server().last. The static helpers
 * are shared with AppHelpCallsTest. Replies arrive asynchronously, so checks after a click or a
 * screen opening wait with Host.await on a list count, a finishing screen or a toast.
 */
package jp.renrevex.apphelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.asobaby.R;
import com.prirolia.testing.Host;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.view.AHMainActivity;
import jp.renrevex.apphelp.view.AHMessagesActivity;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;
import jp.renrevex.apphelp.view.AHRegisterProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The help desk screens (list, register, messages) on the AppHelp stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest {

	@Before
	public void setUp() throws Exception {
		startGame();
	}

	/**
	 * Starts the game from its launcher intent, which installs AppHelp; the help desk's statics
	 * (the game's AppHelp, the cache's database helper) are cleared first, as they outlive a test.
	 */
	static Asobaby startGame() throws Exception {
		// Clears the game's static AppHelp so the launch below builds a new one.
		Field appHelp = Asobaby.class.getDeclaredField("_appHelp");
		appHelp.setAccessible(true);
		appHelp.set(null, null);
		// The helper singleton is closed before it is dropped, so the next test opens a new
		// database and no connection from this one stays open.
		Field helper = Class.forName("jp.renrevex.apphelp.database.AHDatabaseHelper").getDeclaredField("sSingleton");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((SQLiteOpenHelper) helper.get(null)).close();
			helper.set(null, null);
		}
		Host.prepare();
		Asobaby game = Robolectric.buildActivity(Asobaby.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Waiting for the install flag makes sure the cache holds the UUID that call sends.
		Host.await(() -> cache().getInstalledFromCache());
		return game;
	}

	/**
	 * A new AHCacheManager on every call; tests read cached values through it instead of keeping
	 * one.
	 */
	static AHCacheManager cache() {
		return new AHCacheManager(RuntimeEnvironment.getApplication());
	}

	/** Posts a form to the stand-in as this installation, the way another client of the desk would. */
	static JSONObject call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHelpProperties.getApiBaseUrlHttps() + path).openConnection();
		// setDoOutput makes the connection send the form as a POST body.
		c.setDoOutput(true);
		// Sends this installation's cached UUID, so the server treats the post as coming from this
		// device.
		c.setRequestProperty("X-AppHelp-UUID", cache().getUUIDFromCache());
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The whole body is read and parsed as one JSON object; readAllBytes needs Java 9 or
		// later.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	static String newIssue(String text) throws Exception {
		// The text goes into the form unencoded, so callers write spaces as + and use no &.
		return call("/register_issue.json", "app_user_name=Taro&message=" + text).getString("issue_id");
	}

	/** The operator answers on the desk's own route. */
	static void answer(String issueId, String text) throws Exception {
		call("/answer.json", "issue_id=" + issueId + "&message=" + text);
	}

	static Intent started() {
		// getNextStartedActivity takes the intent off the queue, so each call returns the next one
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListView openMessages(String issueId, int rows) {
		AHMessagesActivity screen = open(AHMessagesActivity.class, new Intent().putExtra("issue_id", issueId));
		ListView list = screen.findViewById(R.id.ah_messages_activity_list_view);
		// Messages load asynchronously, so this waits until the list holds at least the rows asked
		// for.
		Host.await(() -> list.getCount() >= rows);
		return list;
	}

	private static View row(ListView list, int position) {
		// Builds the row straight from the adapter, so no layout pass is needed to look inside it.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void j3_inquiryListsTheIssuesAndATapOpensItsMessages() throws Exception {
		Asobaby.inquiry();
		// inquiry posts its work to the main looper, so it is run before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = started();
		assertEquals(AHMainActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AHMainActivity> main = Robolectric.buildActivity(AHMainActivity.class, intent).setup();
		ListView list = main.get().findViewById(R.id.ah_main_activity_list_view);
		View empty = main.get().findViewById(R.id.ah_main_activity_list_empty);
		// The empty view shows while there are no issues.
		assertEquals(View.VISIBLE, empty.getVisibility());

		String id = newIssue("Hello");
		// Pausing and resuming makes the list load again and pick up the issue made on the server.
		main.pause().resume();
		Host.await(() -> list.getCount() == 1);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(id, cache().getIssuesFromCache().get(0).getIssueId());

		// A click on row 0 starts the messages screen with that issue's id.
		list.performItemClick(null, 0, 0);
		Intent messages = started();
		assertEquals(AHMessagesActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(id, messages.getStringExtra("issue_id"));
	}

	@Test
	public void j4_aNewUserGivesANameThenRegistersAnIssue() {
		AHMainActivity main = open(AHMainActivity.class, new Intent());
		main.findViewById(R.id.ah_main_activity_footer_button).performClick();
		ActivityController<AHRegisterProfileActivity> profile =
				Robolectric.buildActivity(AHRegisterProfileActivity.class, started()).setup();
		((EditText) profile.get().findViewById(R.id.ah_register_profile_activity_edit_name)).setText(" Taro ");
		profile.get().findViewById(R.id.ah_register_profile_activity_header_next).performClick();
		assertEquals("Taro", cache().getUserNameFromCache());

		// The profile screen starts the issue screen for a result; the success result delivered at
		// the end makes the profile screen finish.
		Intent toIssue = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
		AHRegisterIssueActivity issue = open(AHRegisterIssueActivity.class, toIssue);
		((EditText) issue.findViewById(R.id.ah_register_issue_activity_edit_body)).setText("It stops");
		issue.findViewById(R.id.ah_register_issue_activity_header_send).performClick();
		// The issue screen finishes only once the server has answered the send.
		Host.await(issue::isFinishing);

		assertEquals(AHRegisterIssueActivity.RESULT_CODE_SUCCESS_REGISTER_ISSSUE, shadowOf(issue).getResultCode());
		assertEquals(issue.getString(R.string.success_register_issue), ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = Host.server().last("/register_issue.json");
		assertEquals("Taro", sent.get("app_user_name"));
		assertEquals("It stops", sent.get("message"));
		List<IssueEntity> cached = cache().getIssuesFromCache();
		assertEquals(1, cached.size());
		assertEquals("It stops", cached.get(0).getMessage());

		shadowOf(profile.get()).receiveResult(toIssue, AHRegisterIssueActivity.RESULT_CODE_SUCCESS_REGISTER_ISSSUE, null);
		assertTrue(profile.get().isFinishing());
	}

	@Test
	public void j5_messagesShowOperatorAndUserRowsAndSendAReply() throws Exception {
		String id = newIssue("Hi");
		// The + signs decode to spaces, so the row shows "From the desk".
		answer(id, "From+the+desk");
		ListView list = openMessages(id, 2);
		// Row 0 is the user's issue and row 1 the operator's answer, each found by its own text
		// view id.
		assertNotNull(row(list, 0).findViewById(R.id.ah_messages_list_item_user_text));
		TextView fromDesk = row(list, 1).findViewById(R.id.ah_messages_list_item_admin_text);
		assertEquals("From the desk", fromDesk.getText().toString());

		Activity screen = (Activity) list.getContext();
		EditText reply = screen.findViewById(R.id.ah_messages_activity_footer_message);
		reply.setText("Thanks");
		screen.findViewById(R.id.ah_messages_activity_footer_send).performClick();
		// The reply comes back as a third row, and the field is emptied.
		Host.await(() -> list.getCount() == 3);
		TextView mine = row(list, 2).findViewById(R.id.ah_messages_list_item_user_text);
		assertEquals("Thanks", mine.getText().toString());
		assertEquals("", reply.getText().toString());
		assertEquals(id, Host.server().last("/send_message.json").get("issue_id"));
	}

	@Test
	public void issueListKeepsTheIssuesParsedBeforeABadElement() throws Exception {
		newIssue("Hi");
		AHMainActivity main = open(AHMainActivity.class, new Intent());
		ListView list = main.findViewById(R.id.ah_main_activity_list_view);
		Host.await(() -> list.getCount() == 1);

		// The second element's status is a string where the others have numbers; the list keeps
		// only a1, so a3 after it is dropped as well.
		JSONArray response = new JSONArray("[{\"issue_id\":\"a1\",\"message\":\"A\",\"status\":0},"
				+ "{\"issue_id\":\"a2\",\"message\":\"B\",\"status\":\"open\"},"
				+ "{\"issue_id\":\"a3\",\"message\":\"C\",\"status\":0}]");
		// The private callback is called by reflection to feed this response straight in.
		Method onIssues = AHMainActivity.class.getDeclaredMethod("successRequestGetIssuesCallback", JSONArray.class);
		onIssues.setAccessible(true);
		onIssues.invoke(main, response);

		assertEquals(1, list.getCount());
		assertEquals("A", ((IssueEntity) list.getItemAtPosition(0)).getMessage());
		List<IssueEntity> cached = cache().getIssuesFromCache();
		assertEquals("a1", cached.get(cached.size() - 1).getIssueId());
	}

	@Test
	public void aMessagesFetchSendsTheLastIdAndAppendsOnlyLaterMessages() throws Exception {
		String id = newIssue("Hi");
		answer(id, "First");
		openMessages(id, 2);
		// The first fetch sends no message_id; the second sends the last cached id and appends
		// only the newer message, giving 3 rows and 3 cached.
		assertNull(Host.server().last("/get_messages.json").get("message_id"));
		String lastId = cache().getMessagesFromCache(id).get(1).getMessageId();

		answer(id, "Second");
		ListView again = openMessages(id, 3);
		assertEquals(lastId, Host.server().last("/get_messages.json").get("message_id"));
		assertEquals(3, again.getCount());
		assertEquals("Second", ((MessageEntity) again.getItemAtPosition(2)).getMessage());
		assertEquals(3, cache().getMessagesFromCache(id).size());
	}

	@Test
	public void blankTextKeepsSendDisabled() throws Exception {
		AHRegisterIssueActivity issue = open(AHRegisterIssueActivity.class, new Intent());
		assertSendFollowsText(issue.findViewById(R.id.ah_register_issue_activity_edit_body),
				issue.findViewById(R.id.ah_register_issue_activity_header_send));
		ListView list = openMessages(newIssue("Hi"), 1);
		Activity messages = (Activity) list.getContext();
		assertSendFollowsText(messages.findViewById(R.id.ah_messages_activity_footer_message),
				messages.findViewById(R.id.ah_messages_activity_footer_send));
	}

	private static void assertSendFollowsText(EditText text, View send) {
		// Send is enabled only while the text has something other than whitespace: blank,
		// spaces-and-newline and empty all keep it off.
		assertFalse(send.isEnabled());
		text.setText(" \n ");
		assertFalse(send.isEnabled());
		text.setText(" a ");
		assertTrue(send.isEnabled());
		text.setText("");
		assertFalse(send.isEnabled());
	}

	@Test
	public void registeringSendsTheDeviceFieldsOnlyWithTheCheckOn() {
		// A cached name lets the issue screen be opened without the profile step.
		cache().saveUserNameToCache("Taro");
		Map<String, String> without = register("Plain", false);
		assertEquals("Plain", without.get("message"));
		assertFalse(without.containsKey("os_version"));
		assertFalse(without.containsKey("batt_level"));

		Map<String, String> with = register("Detailed", true);
		assertEquals("android", with.get("platform"));
		assertEquals("80", with.get("batt_level"));
		assertEquals(Version.getVersion(), with.get("sdk_version"));
		assertTrue(with.containsKey("os_version"));
	}

	private static Map<String, String> register(String body, boolean deviceData) {
		AHRegisterIssueActivity issue = open(AHRegisterIssueActivity.class, new Intent());
		if (deviceData) {
			// The check starts off, so one click turns it on and adds the device fields.
			issue.findViewById(R.id.ah_register_issue_activity_checked).performClick();
		}
		((EditText) issue.findViewById(R.id.ah_register_issue_activity_edit_body)).setText(body);
		issue.findViewById(R.id.ah_register_issue_activity_header_send).performClick();
		Host.await(issue::isFinishing);
		return Host.server().last("/register_issue.json");
	}

	@Test
	public void aFailedCallShowsTheErrorToast() {
		// With issue id "0" the fetch fails, and the test passes only once the error_http_get
		// toast is shown.
		AHMessagesActivity screen = open(AHMessagesActivity.class, new Intent().putExtra("issue_id", "0"));
		Host.await(() -> screen.getString(R.string.error_http_get).equals(ShadowToast.getTextOfLatestToast()));
	}
}
