/*
 * Hands an email with one attachment to another app in a single synchronous call. The static bean
 * holds the arguments only while the intent is built, and is cleared before startActivity runs. So
 * the -1 branch is reached only if show is entered again while that short window is open.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.content.Intent;
import android.net.Uri;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.io.File;

public class Mail {
	private static DataBean _s_Bean = null;

    private static class DataBean {
    	public String      subject = "";
    	public String      body    = "";
    	public String      path    = "";
    }

	/**
	 * Sends the subject, body and the file at path to another app with ACTION_SEND, typed as
	 * image/png, with to as the recipient.
	 */
	public static int show(final String to, final String subject, final String body, final String path) {
		if (_s_Bean != null) {
			return -1;
		} else {
        	_s_Bean = new DataBean();
        	_s_Bean.subject = subject;
        	_s_Bean.body    = body;
        	_s_Bean.path    = path;

    	    Intent intent = new Intent(Intent.ACTION_SEND);
    	    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
    	    intent.putExtra(Intent.EXTRA_SUBJECT, _s_Bean.subject);
    	    intent.putExtra(Intent.EXTRA_TEXT, _s_Bean.body);
        	// The attachment goes as a file Uri built from path as given. The path is not checked,
        	// so a missing file is still attached by Uri.
        	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_s_Bean.path)));
    	    intent.setType("image/png");
    	    _s_Bean = null;
        	DeviceBridgeActivity.getActivity().startActivity(intent);
			return 0;
	    }
	}
}
