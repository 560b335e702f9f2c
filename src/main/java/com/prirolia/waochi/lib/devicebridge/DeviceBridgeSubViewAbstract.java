/*
 * Base for click-handling sub-views: the constructor takes the current activity from
 * DeviceBridgeActivity, onClick does nothing unless overridden, and subclasses build their UI in
 * startUI.
 */
package com.prirolia.waochi.lib.devicebridge;

import android.util.Log;
import android.view.View;

public abstract class DeviceBridgeSubViewAbstract  implements View.OnClickListener{
	protected Boolean _isEnd = false;
	protected View _view;
	protected DeviceBridgeActivity _activity;
	
	public DeviceBridgeSubViewAbstract(){
		_activity = DeviceBridgeActivity.getActivity();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	protected static void LogD(String msg) {
        if (DeviceBridgeActivity.DEBUG_LOG) {
	        Log.d("AndroidJavaLog", msg);
        }
    }
	
	public abstract void startUI();
}
