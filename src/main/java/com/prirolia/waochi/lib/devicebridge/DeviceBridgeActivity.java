/*
 * Hosts the Cocos2d-x game and exposes the running instance, its root FrameLayout and the device
 * model through static fields and getters, so helper classes can reach them without a reference.
 * onCreate fills that shared state. Start and stop go to EasyTracker when analytics is on, and
 * pause and resume go to NoiseManager. Releasing the back key opens an exit confirmation that
 * calls appexit. startIntent marks one outside activity as pending, and onActivityResult hands the
 * next result to its callback; with nothing pending, the purchase manager sees the result first.
 */
package com.prirolia.waochi.lib.devicebridge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.prirolia.asobaby.R;
import com.prirolia.waochi.lib.devicebridge.sound.NoiseManager;
import com.prirolia.waochi.lib.purchase.PurchaseManagerInterface;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceBridgeActivity extends Cocos2dxActivity{

	/**
	 * Holds the most recently created instance and is null until the first onCreate.
	 */
	protected static DeviceBridgeActivity _activity;
    protected static FrameLayout _baseLayout;
    protected static String _model;
    /**
     * Shared by all instances, so at most one spinner is tracked; viewIndicator replaces it and
     * hideIndicator clears it.
     */
    protected static ProgressDialog _progressDialog;
    /**
     * Gates LogD here and in the other classes of this package; it is switched on in onCreate from
     * a string resource.
     */
    public static boolean DEBUG_LOG = false;
    /**
     * Read on every onStart and onStop call, so it must be set before onStart for the tracker to
     * be told.
     */
    public static boolean GOOGLE_ANALYTICS_ENABLED = false;
    protected Intent _intent;
    /**
     * Non-null only between startIntent and the matching onActivityResult; _isIntentNow decides
     * which path a result takes.
     */
    protected IntentCallback _intentTarget;
    /**
     * Must be assigned before onDestroy or any result with nothing pending, since both of those
     * paths dereference it.
     */
    public PurchaseManagerInterface _purchasemanager;
    
    protected boolean _isIntentNow = false;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getActivity already returns this instance while
        // the superclass is setting up.
        _activity = this;
        super.onCreate(savedInstanceState);
        // Only the exact value "1" enables logging; any other value leaves DEBUG_LOG as it was.
        if (getString(R.string.isDebug).equals("1")) {
        	DEBUG_LOG = true;
        }
        
        // Build.MODEL is found by scanning the declared fields by name and read with get(null)
        // because it is static; on either exception _model stays unset.
        final Field[] fields = Build.class.getDeclaredFields();
        for (final Field field : fields) {
            field.setAccessible(true);
            if (field.getName().equals("MODEL")) {
                try {
                	this._model = (String) field.get(null); 
                	LogD("MODEL:"+this._model); 	
                        
                } catch (IllegalArgumentException e) {
                	e.printStackTrace();
                } catch (IllegalAccessException e) {
                	e.printStackTrace();
                }
            }
        }
        // Add a temporary view to find the base layout, then remove it
        final View v = new View(this);
        this.addContentView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The cast assumes the content parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        DeviceBridgeActivity._baseLayout = (FrameLayout)v.getParent();
        DeviceBridgeActivity._baseLayout.removeView(v);
        
        // Starts with nothing pending, so the first result goes to the purchase-manager path.
        _intent = null;
        _isIntentNow = false;
        _intentTarget = null;
	}
    
    @Override
    public void onStart()
    {
        super.onStart();
        if (GOOGLE_ANALYTICS_ENABLED) {
        	EasyTracker.getInstance(this).activityStart(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (GOOGLE_ANALYTICS_ENABLED) {
        	EasyTracker.getInstance(this).activityStop(this);
        }
    }
    
    protected void appexit(){
        
    }
    public void viewIndicator(){
        viewIndicator("", "");
    }
    public void viewIndicator(String title,String msg){
        // Dismissing any existing dialog first keeps a single spinner on screen; because it is not
        // cancelable, only hideIndicator or another viewIndicator call closes it.
        if(_progressDialog != null){
            _progressDialog.dismiss();
            _progressDialog = null;
        }
        
        _progressDialog = new ProgressDialog(this);
        
        _progressDialog.setCancelable(false);
        _progressDialog.setTitle(title);
        _progressDialog.setMessage(msg);
        _progressDialog.setIndeterminate(false);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        _progressDialog.show();
    }
    /**
     * Does nothing when no spinner is showing.
     */
    public void hideIndicator(){
        if(_progressDialog != null){
            _progressDialog.dismiss();
            _progressDialog = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        NoiseManager.sharedEngine();
        // Paired with onResume: the pause flag is set to true here and back to false there.
        NoiseManager.recordPause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NoiseManager.sharedEngine();
        NoiseManager.recordPause(false);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// For the back key, ACTION_DOWN is swallowed and ACTION_UP opens the exit alert, so one
    	// press shows exactly one dialog and returns false. Other back actions and all other keys
    	// go to the superclass.
    	boolean r = false;
    	LogD("dispatchKeyEvent KeyCode:"+event.getKeyCode());
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            	showExitAlert();
            } else {
            	r = super.dispatchKeyEvent(event);
            }
    	} else {
    		r = super.dispatchKeyEvent(event);
    	}
        return r;
    }
    
    /**
     * Returns "" when the package lookup fails; versionName itself may be null when the manifest
     * sets none.
     */
    public String getClientVersion(){
		String clientver = "";
		
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			clientver = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return clientver;
    }
    
    protected void showExitAlert() {
    	// The confirm button runs appexit; cancel only closes the dialog.
    	AlertDialog dialog = new AlertDialog.Builder(_activity)
		.setTitle("アプリ終了")
		.setMessage("このアプリケーションを終了しますか")
		.setPositiveButton("終了する", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    	appexit();
			}
		})
		.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create();
		dialog.show();
    }
    
    /**
     * Only one request is tracked at a time, so a second call before the result overwrites the
     * callback. intentTarget must be non-null, because onActivityResult calls it unconditionally.
     */
    public void startIntent(IntentCallback intentTarget,Intent intent,int code) {
    	_intent = intent;
    	_isIntentNow = true;
    	_intentTarget = intentTarget;
    	_activity.startActivityForResult(_intent,code);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogD("onActivityResult("+requestCode+","+resultCode+","+data);
        
        // While a request is pending, any result goes to the stored callback whatever its
        // requestCode. The pending flag is cleared before the callback runs, and the target is
        // dropped only after it returns.
        if (_isIntentNow) {
        	super.onActivityResult(requestCode, resultCode, data);
        	_intent = null;
        	_isIntentNow = false;
        	_intentTarget.onActivityResultCallback(requestCode, resultCode, data);
            _intentTarget = null;
        } else {
            // Pass on the activity result to the helper for handling
            if (!_purchasemanager.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                LogD("onActivityResult handled by IABUtil.");
            }     
        }
    }
    /**
     * Static access to the instance that onCreate stored; null before the first onCreate.
     */
    public static DeviceBridgeActivity getActivity(){
		return _activity;
    }
    
    public static FrameLayout getLayout(){
    	   return DeviceBridgeActivity._baseLayout;
    }
    
    public String getModel(){
    	   return DeviceBridgeActivity._model;
    }

    /**
     * All classes in this package log under the same tag and only when DEBUG_LOG is set.
     */
    protected static void LogD(String msg) {
        if (DeviceBridgeActivity.DEBUG_LOG) {
	        Log.d("AndroidJavaLog", msg);
        }
    }
    
    public static PurchaseManagerInterface getPurchaseManager() {
    	// Requires an activity to have been created, because _activity is dereferenced.
    	return _activity._purchasemanager;
	}
    
    @Override
    public void onDestroy() {
    	// The purchase manager is shut down before the superclass tears down the activity.
    	_purchasemanager.onDestroy();
    	
        super.onDestroy();
    }
}
