/*
 * Shows a modal alert with one, two or three buttons and tells the game which button was pressed.
 * show stores the texts in a static bean, which also blocks overlapping requests, and builds the
 * dialog on the UI thread. startUI chooses the layout from which button labels are non-empty. Each
 * button's listener records the button's index in _tag and calls _endUI. _endUI posts
 * DeviceBridge.showDialogWithTitleCallback(_tag) to the GL thread and clears the bean there, after
 * which show accepts a new alert.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class WAlertDialog extends DeviceBridgeSubViewAbstract {
	private static DataBean _s_Bean = null;
	private Dialog _dialog;
	private int _tag;

    private static class DataBean {
    	public String title;
    	public String msg;
    	/**
    	 * btn2 and btn3 must not be null, because startUI calls equals on them. An empty string
    	 * means that button is absent.
    	 */
    	public String btn1;
    	public String btn2;
    	public String btn3;
    }

	public static int show(final String title, final String msg,
							final String btn1, final String btn2, final String btn3) {
		if (_s_Bean != null) {
			return -1;
		} else {
			_s_Bean = new DataBean();
			_s_Bean.title = title;
			_s_Bean.msg = msg;
			_s_Bean.btn1 = btn1;
			_s_Bean.btn2 = btn2;
			_s_Bean.btn3 = btn3;
        	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	WAlertDialog ui = new WAlertDialog();
                	ui.startUI();
                }
            });

			return 0;
		}
	}

    public void startUI() {
    	// -1 stays the index until a button is pressed. Only the listeners call _endUI, so only 0,
    	// 1 or 2 reach the game callback.
    	_tag = -1;
        // Three buttons appear only when both btn2 and btn3 are non-empty. If btn2 is empty, btn3
        // is ignored: ("OK", "", "Cancel") gives a one-button dialog reporting 0.
        if (_s_Bean.btn2.equals("") == false && _s_Bean.btn3.equals("") == false) {
	    	_dialog = new AlertDialog.Builder(_activity)
	        .setTitle(_s_Bean.title)
	    	.setMessage(_s_Bean.msg)
	        .setPositiveButton(_s_Bean.btn1, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			// The inherited _isEnd flag stops a second tap from sending a second result.
	    			if ( _isEnd == false ) {
	    				_isEnd = true;
	    				_tag = 0;
	    				_endUI();
	    			}
	            }
	        })
	        .setNeutralButton(_s_Bean.btn2, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			if ( _isEnd == false ) {
	    				_isEnd = true;
	    				_tag = 1;
	    				_endUI();
	    			}
	            }
	        })
	        .setNegativeButton(_s_Bean.btn3, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			if ( _isEnd == false ) {
	    				_isEnd = true;
	    				_tag = 2;
	    				_endUI();
	    			}
	            }
	        })
        	.create();
        } else if (_s_Bean.btn2.equals("") == false) {
	    	_dialog = new AlertDialog.Builder(_activity)
	        .setTitle(_s_Bean.title)
	    	.setMessage(_s_Bean.msg)
	        .setPositiveButton(_s_Bean.btn1, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			if ( _isEnd == false ) {
	    				_isEnd = true;
	    				_tag = 0;
	    				_endUI();
	    			}
	            }
	        })
	        .setNegativeButton(_s_Bean.btn2, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			if ( _isEnd == false ) {
	    				_isEnd = true;
	    				_tag = 1;
	    				_endUI();
	    			}
	            }
	        })
	        .create();
        } else {
	    	_dialog = new AlertDialog.Builder(_activity)
	        .setTitle(_s_Bean.title)
	    	.setMessage(_s_Bean.msg)
	        .setPositiveButton(_s_Bean.btn1, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			if ( _isEnd == false ) {
	    				_isEnd = true;
	    				_tag = 0;
	    				_endUI();
	    			}
	            }
	        })
	        .create();
        }
    	// With touch-outside and back cancellation both off, a button is the only way to close the
    	// dialog, so the callback always fires.
    	_dialog.setCanceledOnTouchOutside(false);
    	_dialog.setCancelable(false);
        _dialog.show();
    }

    protected void _endUI() {
    	// コールバックはGLスレッドで実行する
    	DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
    		public void run() {
    			LogD("dialog btn tag:" + Integer.toString(_tag));
    			DeviceBridge.showDialogWithTitleCallback(_tag);
    			_s_Bean = null;
    		}
    	});
    	return;
	}
}
