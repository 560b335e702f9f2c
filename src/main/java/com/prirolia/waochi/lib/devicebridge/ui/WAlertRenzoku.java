/*
 * Shows a series of simple OK alerts one at a time, queuing those that arrive while one is on
 * screen. show enqueues under the class lock. If no alert is showing, it sets _isAlertNow and
 * starts a WAlertRenzoku on the UI thread. startUI dequeues one entry and shows it. Pressing OK
 * calls _endUI, which starts the next instance when the queue is not empty. _isAlertNow and
 * _s_Queue are static state shared by every instance and guarded by the class lock.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class WAlertRenzoku extends DeviceBridgeSubViewAbstract {
	/**
	 * True from the moment an alert is scheduled until its OK is pressed with nothing left queued.
	 * It decides whether show must start a dialog or only enqueue.
	 */
	private static boolean _isAlertNow = false;

    private static class DataBean {
    	public String title;
    	public String msg;
    }

    private static WBeanQueue _s_Queue = null;
	static class WBeanQueue
	{
		/**
		 * Ring buffer with SIZE+1 slots, one always left empty so full and empty can be told
		 * apart. It holds at most 50 pending alerts.
		 */
		final int SIZE = 50;
		private DataBean values[] = new DataBean[SIZE+1];
		private int head = 0;
		private int tail = 0;

		boolean enqueue(DataBean data)
		{
			// Full when advancing tail would land on head. For example, with head 0 and tail 50,
			// (50+1)%51 is 0, so the call returns false.
			if((tail+1)%values.length == head) {
				return false;
			} else {
				values[tail++] = data;
				tail %= values.length;
				return true;
			}
		}

		DataBean dequeue()
		{
			DataBean data = null;
			// tail equal to head means empty, and dequeue returns null.
			if(tail != head) {
				data = values[head++];
				head %= values.length;
				return data;
			} else {
				return null;
			}
		}

		boolean isEmpty()
		{
		    return (tail == head);
		}
	}

	/**
	 * Always returns 0. When the queue is full, enqueue's false result is ignored and the alert is
	 * dropped. Synchronized with _endUI, as the game calls it off the UI thread.
	 */
	public static synchronized int show(final String title, final String msg) {
		if( _s_Queue == null ) {
			_s_Queue = new WBeanQueue();
			// The queue is created lazily on the first call, and the flag is reset with it.
			_isAlertNow = false;
		}

		DataBean bean = new DataBean();
		bean.title = title;
		bean.msg = msg;

		// キューに追加
		LogD("enqueue title:" + title + " msg:" + msg);
		if( _isAlertNow == false ) {
			// データの追加
			_s_Queue.enqueue(bean);

			_isAlertNow = true;
	        DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	WAlertRenzoku ui = new WAlertRenzoku();
	            	ui.startUI();
	            }
	        });
		} else {
			_s_Queue.enqueue(bean);
		}
		return 0;
	}

    public void startUI() {
    	// キューからデータを取得
    	// Taken under the lock that show and _endUI hold, as show runs on the game's thread.
    	DataBean bean;
    	synchronized (WAlertRenzoku.class) {
    		bean = _s_Queue.dequeue();
    	}
		if(bean != null) {
	    	LogD("dequeue title:" + bean.title + " msg:" + bean.msg);

    		AlertDialog dialog = new AlertDialog.Builder(_activity)
    		.setTitle(bean.title)
    		.setMessage(bean.msg)
    		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which){
    				_endUI();
    			}
    		})
    		.setCancelable(false)
    		.create();

    		dialog.show();
		}
	}

	protected void _endUI() {
		synchronized (WAlertRenzoku.class) {
			// Clearing the flag and checking the queue under one lock means an alert enqueued by
			// show at this moment is either started here or started by show itself, never lost or
			// shown twice.
			_isAlertNow = false;

			if(_s_Queue.isEmpty() == false) {
				_isAlertNow = true;
				_activity.runOnUiThread(new Runnable() {
					public void run() {
	    		    	WAlertRenzoku ui = new WAlertRenzoku();
	    		    	ui.startUI();
					}
				});
			}
		}
    	return;
	}
}
