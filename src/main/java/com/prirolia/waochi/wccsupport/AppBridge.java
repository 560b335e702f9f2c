/*
 * Static helpers that act on the activity from DeviceBridgeActivity.getActivity(): they request a
 * screen orientation, classify the default display as tablet-sized, and report its size and
 * rotation. Each method looks the activity up again on every call, so it must be available
 * whenever one runs.
 */
package com.prirolia.waochi.wccsupport;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

public class AppBridge{

	/**
	 * Writes to logcat under the tag AndroidJavaLog only while DeviceBridgeActivity.DEBUG_LOG is
	 * true, so the size report below is silent otherwise.
	 */
	private static void LogD(String msg){
		if (DeviceBridgeActivity.DEBUG_LOG){
			Log.d("AndroidJavaLog", msg);
		}
	}

    public static int changeOrientation(int orientation){
	    // Codes 0 and 3 request portrait, codes 1, 2 and 4 request landscape, and any other value
	    // leaves the orientation unchanged; the method returns 0 in every case.
	    switch(orientation) {
	    case 0:
		    // ポートレイトモードにする。
	    	DeviceBridgeActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	break;
	    case 1:
	    	DeviceBridgeActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	break;
	    case 2:
	    	DeviceBridgeActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	break;
	    case 3:
	    	DeviceBridgeActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	break;
	    case 4:
	    	DeviceBridgeActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	break;
	    default:
		    break;
	    }
	    return 0;
     }

    public static boolean isTablet(){

        WindowManager wm = (WindowManager) DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dispMetrics = new DisplayMetrics();        
        display.getMetrics(dispMetrics);
        float density = dispMetrics.density;// スクリーン密度
        // Pixel sizes are divided by density to get dp; for example 1080 by 1920 pixels at density
        // 3.0 gives 360 by 640 dp, which is not a tablet.
        float dpX = Math.min(display.getWidth(), display.getHeight()) / density;// dp変換X
        float dpY = Math.max(display.getWidth(), display.getHeight()) / density;// dp変換Y

        boolean result = false;
        // X is the short side and Y the long one, so the screen counts the same in either rotation.
        if (dpX >= 800 && dpY >= 1200){
            result = true;
        }else if (dpX >= 600 && dpY >= 900){
            result = true;
        }
        return result;
    }

    public static String getSurfaceFrameSize(){
        WindowManager wm = (WindowManager) DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dispMetrics = new DisplayMetrics();        
        display.getMetrics(dispMetrics);
        String width = String.valueOf( display.getWidth());
        String height = String.valueOf( display.getHeight());
        String widthPixels = String.valueOf( dispMetrics.widthPixels);
        String heightPixels = String.valueOf( dispMetrics.heightPixels);

        LogD("-----AppBridge getSurfaceFrameSize()-----");
        LogD("width:" + width);
        LogD("height:" + height);
        LogD("widthPixels:" + widthPixels);
        LogD("heightPixels:" + heightPixels);
        LogD("density:" + String.valueOf( dispMetrics.density));
        LogD("scaledDensity:" + String.valueOf( dispMetrics.scaledDensity));

        // Only the Display width and height are returned, joined by a colon, such as "1080:1920";
        // the DisplayMetrics values are only logged.
        return width + ":" + height;
    }

    public static int getDeviceNativeOrientation(){
        WindowManager wm = (WindowManager) DeviceBridgeActivity.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Returns the default display's rotation as it stands at the moment of the call, not a
        // fixed property of the device.
        return display.getOrientation();
    }

	public static native void appexit();

}
