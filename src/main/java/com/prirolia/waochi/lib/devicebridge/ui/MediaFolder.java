/*
 * Lets the user pick an image from the device's media store and returns its file path to the game.
 * show blocks repeat calls through the static bean and starts the UI on the UI thread. startUI
 * covers the game with an overlay and launches an ACTION_PICK intent through the activity's
 * startIntent, which routes the result to onActivityResultCallback. That method turns the returned
 * content Uri into a path with getPath and passes it to _endUI. _endUI removes the overlay, then
 * on the GL thread hands the path to DeviceBridge.viewMediaFolderCallback and clears the bean.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.prirolia.asobaby.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;
import com.prirolia.waochi.lib.devicebridge.IntentCallback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class MediaFolder extends DeviceBridgeSubViewAbstract implements IntentCallback {
	private static DataBean _s_Bean = null;
	/**
	 * Request code matched in onActivityResultCallback. A result carrying any other code is
	 * ignored, and the overlay stays up.
	 */
	private static final int SELECT_IMAGE = 0;
	private String fileSearchPathResult = null;

    private static class DataBean {
    }

	public static int show() {
		if (_s_Bean != null) {
			return -1;
		} else {
			_s_Bean = new DataBean();
        	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	MediaFolder ui = new MediaFolder();
                	ui.startUI();
                }
            });

			return 0;
		}
	}

	public void startUI() {
		// オーバーレイViewのセット
    	_view = _activity.getLayoutInflater().inflate(R.layout.game_browser_layout, null);
    	// The overlay covers the game while the picker activity is in front. It is removed only in
    	// _endUI.
    	_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        _activity.startIntent(this, intent, SELECT_IMAGE);
	}

    public void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        // Starts empty, so a cancel or any result code other than RESULT_OK reports "" to the
        // game.
        String strResult="";
    	if(requestCode == SELECT_IMAGE){
    		if(resultCode == Activity.RESULT_OK){
    			LogD("MediaFolder RESULT_OK------------------------");
    			Uri url = data.getData();
    			strResult = getPath(_activity, url);
    			LogD("RESULT_OK:" + strResult);
            }
    		else if(resultCode == Activity.RESULT_CANCELED) {
    	    	LogD("RESULT_CANCELED");
            }
    		_endUI(strResult);
        }
    }

	private static byte[] bmp2data(Bitmap src, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(format, quality, os);
    	return os.toByteArray();
    }


    private void writeDataFile(final String name, final byte[] w) throws Exception {
    	OutputStream out = null;
    	try {
			out = _activity.openFileOutput(name, Context.MODE_WORLD_READABLE);
        	out.write(w, 0, w.length);
        	out.close();
    	}
    	catch (Exception e) {
    		if (out != null) {
    			try {
    				out.close();
    			} catch (Exception ee) {
    			}
    		}
    		throw e;
        }
    }

	protected void _endUI(String result) {
		if ( _isEnd == true ) {
			return;
		} else {
			_isEnd = true;
		}
        FrameLayout parent = (FrameLayout)_view.getParent();
        parent.removeView(_view);

		// A null path from getPath is turned into "", so the game callback always receives a
		// non-null string.
		final String pathF = result == null ? "" : result;

        DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
        	public void run() {
        		DeviceBridge.viewMediaFolderCallback(pathF);
        		_s_Bean = null;
        	}
        });
    	return;
	}

	/**
	 * Queries only the DATA column of the picked item, so column 0 of the first row is the file
	 * path. The Uri must resolve to at least one row for moveToFirst and getString to yield a
	 * value.
	 */
	public String getPath(Context context, Uri uri) {

        ContentResolver cr = context.getContentResolver();
        String[] columns = { MediaStore.Images.Media.DATA };
        Cursor c = cr.query(uri, columns, null, null, null);
        c.moveToFirst();

        String path = c.getString(0);

        c.close();

        return path;
	}

	public String getImagePath(Context context, Uri uri) {

	    ContentResolver cr = context.getContentResolver();
	    String[] columns = { MediaStore.Images.Media.DATA };
	    Cursor c = cr.query(uri, columns, null, null, null);
	    c.moveToFirst();

	    String path = c.getString(0);

	    c.close();

	    return path;
	}
}
