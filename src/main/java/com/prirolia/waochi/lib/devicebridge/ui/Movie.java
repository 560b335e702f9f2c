/*
 * Plays a video full-screen over the game and tells the game when playback ends, fails, or the
 * user presses Return. show records the path and the focused view in a static bean and builds a
 * Movie on the UI thread. startUI plays the path directly if DeviceBridge.isFileExists reports it.
 * Otherwise it treats the path as an asset name and first copies the asset to a temporary file.
 * Completion, error and Return all lead to _endUI, which runs once per instance. It gives focus
 * back, removes the overlay and deletes the temporary copy. Then, on the GL thread, it calls
 * viewInnerMovieViewCallback and clears the bean.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.prirolia.asobaby.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Movie extends DeviceBridgeSubViewAbstract implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static DataBean _s_Bean = null;
	private Button _btnReturn;
	private VideoView _movie;
	private MediaController _mc;
	private String _videoPath = "";
	/**
	 * Chunk size for the asset copy loop: 16 KiB per read.
	 */
	private static int BUFFSIZE = 16384;

    private static class DataBean {
    	public String      path        = "";
    	public View        currentview = DeviceBridgeActivity.getActivity().getCurrentFocus();
    }

	public static int show(final String path) {
		if (_s_Bean != null) {
			return -1;
		} else {
			_s_Bean = new DataBean();
			_s_Bean.path = path;
        	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Movie ui = new Movie();
                	ui.startUI();
                }
            });

			return 0;
		}
	}

	public void startUI() {

		// オーバーレイViewのセット
    	_view = _activity.getLayoutInflater().inflate(R.layout.game_movie_layout, null);
    	_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    	// Button
    	_btnReturn = (Button) _activity.findViewById(R.id.game_movie_layout_btn_return);

    	// 各ボタンにリスナーセット
    	_btnReturn.setOnClickListener(this);

    	// 動画の表示領域
		if (DeviceBridge.isFileExists(_s_Bean.path) == false) {
			// Keeps the extension so the temporary copy has the same suffix. For example,
			// "movie/op.mp4" gives point 8 and ext "mp4". With no dot, point is -1 and
			// substring(0) makes the whole path the extension.
			int point = _s_Bean.path.lastIndexOf(".");
			String ext = _s_Bean.path.substring(point + 1);
			// 一時フォルダに動画をコピー
			_videoPath = DeviceBridge.getTemporaryDirectoryPath() + "/tmp_movie." + ext;
			copyAssetsFile(_s_Bean.path, _videoPath);
		} else {
			_videoPath = _s_Bean.path;
		}
		LogD("_videoPath:" + _videoPath);

		_movie = (VideoView)_activity.findViewById(R.id.game_movie_layout_movie);
		// 動画のパス設定
		_movie.setVideoPath(_videoPath);
		// 動画を前面に表示
		_movie.setZOrderOnTop(true);
		// メディアコントローラのセット
    	_mc = new MediaController(_activity);
    	// 動画と連結
	    _mc.setMediaPlayer(_movie);
	    // フォーカスセット
	    _mc.requestFocus();
	    // ムービーに連結セット
	    _movie.setMediaController(_mc);
	    // 動画再生終了のリスナーをセット
	    _movie.setOnCompletionListener(this);
	    // エラーリスナーのセット
	    _movie.setOnErrorListener(this);
	    // 再生
		_movie.start();
	}

    public boolean copyAssetsFile(String assetsName, String savepath) {
        boolean success = false;
		FileOutputStream fo;
		try {
			File f = new File(savepath);
			final File dir = f.getParentFile();
			if (dir != null && dir.canWrite()) {
				dir.mkdirs();
			}

			fo = new FileOutputStream(f);
		} catch (IOException e) {
			LogD("copyAssetsFile() savepath could not open:" + e.getMessage() + ",file=" + savepath);
			return success;
		}

        AssetManager am = _activity.getResources().getAssets();
        InputStream inp = null;
        try {
        	byte[] buf = new byte[BUFFSIZE];
			// The asset name is the original path, taken relative to the assets root.
			inp = am.open(assetsName);
        	int sz = 0;
        	while(true){
        		sz = inp.read(buf, 0, BUFFSIZE);
        		// read returns -1 at end of stream. Each pass writes only the sz bytes actually
        		// read, so the last partial chunk is copied exactly.
        		if(sz <= 0) break;
        		fo.write(buf, 0, sz);
        	}
        	fo.close();
        	// Returns true only when the copy completes. An IOException is logged and false is
        	// returned. startUI does not check this result.
        	return true;
        } catch (IOException e) {
        	LogD(e.getMessage());
        } finally {
        	try {
        		fo.close();
        		if (inp != null) inp.close();
        	} catch (IOException e) {
        		// ignore
        	}
        }

        return success;
    }

    public boolean deleteCopiedAssetsFile() {
    	// Uses the same existence test as startUI, so only a file that startUI copied gets
    	// deleted. The call needs _s_Bean to be set, which holds here because _endUI calls it
    	// before it posts the reset.
    	if (DeviceBridge.isFileExists(_s_Bean.path) == false) {
        	// 一時保存用ファイルの削除
        	File file = new File(_videoPath);
        	return file.delete();
    	} else {
    		return true;
    	}
    }

	public void onCompletion(MediaPlayer mp) {
		_endUI();
	}

	public void onClick(View view) {
		// VIEWチェック
		if (!(view instanceof Button)) {
			return;
		}

		if (view == _btnReturn) {
			_endUI();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		_endUI();
		// Returning false makes MediaPlayer also call onCompletion. The _isEnd guard in _endUI
		// absorbs that second call.
		return false;
	}

	protected void _endUI() {
		if ( _isEnd == true ) {
			return;
		} else {
			_isEnd = true;
		}
		// Focus goes back to the captured view, if one had it, before the overlay is removed.
		if (_s_Bean.currentview != null) _s_Bean.currentview.requestFocus();
        FrameLayout parent = (FrameLayout)_view.getParent();
        parent.removeView(_view);

        deleteCopiedAssetsFile();

        DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
        	public void run() {
        		DeviceBridge.viewInnerMovieViewCallback();
        		_s_Bean = null;
        	}
        });
    	return;
	}
}
