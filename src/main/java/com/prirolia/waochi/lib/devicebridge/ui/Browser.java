/*
 * Shows a full-screen web page over the game and tells the game when the user closes it. A static
 * show call records the URL and the view that has focus, then builds a Browser on the UI thread.
 * startUI inflates the overlay, wires five buttons to onClick and loads the URL. ViewClient keeps
 * the buttons in step with page loads and sends mailto links to a mail app. _endUI gives focus
 * back, removes the overlay, and on the GL thread calls DeviceBridge.viewInnerWebViewCallback and
 * clears the bean, which lets show accept the next URL.
 */
package com.prirolia.waochi.lib.devicebridge.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prirolia.asobaby.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class Browser extends DeviceBridgeSubViewAbstract {
	/**
	 * The static bean doubles as a busy flag. While it is non-null, show refuses new requests. It
	 * is set in show and cleared only by the runnable that _endUI posts to the GL thread.
	 */
	private static DataBean _s_Bean = null;
	private Button _btnReturn;
	private Button _btnReload;
	private Button _btnStop;
	private Button _btnBack;
	private Button _btnForward;
	private WebView _webview;

    private static class DataBean {
    	public String      url         = "";
    	/**
    	 * Read when show constructs the bean, on the caller's thread, so that _endUI can give
    	 * focus back to whatever view held it before the overlay appeared.
    	 */
    	public View        currentview = DeviceBridgeActivity.getActivity().getCurrentFocus();
    }

	public static int show(final String url) {
		// Returns -1 while a browser is open, or while its close callback has not yet run on the
		// GL thread. A result of 0 only means the UI was scheduled, not that the page loaded.
		if (_s_Bean != null) {
			return -1;
		} else {
			_s_Bean = new DataBean();
			_s_Bean.url = url;
        	DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Browser ui = new Browser();
                	ui.startUI();
                }
            });

			return 0;
		}
	}

	public void startUI() {
    	_view = _activity.getLayoutInflater().inflate(R.layout.game_browser_layout, null);
    	_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    	_webview = (WebView)_activity.findViewById(R.id.game_browser_layout_webview);

    	// Button
    	_btnReturn = (Button) _activity.findViewById(R.id.game_browser_layout_btn_return);
    	_btnReload = (Button) _activity.findViewById(R.id.game_browser_layout_btn_reload);
    	_btnStop = (Button) _activity.findViewById(R.id.game_browser_layout_btn_stop);
    	_btnBack = (Button) _activity.findViewById(R.id.game_browser_layout_btn_back);
    	_btnForward = (Button) _activity.findViewById(R.id.game_browser_layout_btn_forward);

    	_btnReturn.setOnClickListener(this);
    	_btnReload.setOnClickListener(this);
    	_btnStop.setOnClickListener(this);
    	_btnBack.setOnClickListener(this);
    	_btnForward.setOnClickListener(this);
    	// Buttons start in the loading state, with only Stop and Return usable. onPageFinished
    	// later enables Reload and sets Back and Forward from the WebView history.
    	_btnBack.setEnabled(false);
    	_btnForward.setEnabled(false);
    	_btnReload.setEnabled(false);
    	_btnStop.setEnabled(true);

    	_webview.setWebViewClient(new WebViewClient() {
    	});
    	_webview.getSettings().setJavaScriptEnabled(true);
    	_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	// This client replaces the one set just above, so ViewClient's hooks are the ones that run
    	// for every page.
    	_webview.setWebViewClient(new ViewClient());
    	_webview.requestFocus(View.FOCUS_DOWN);

    	// httpロードURL
		_webview.loadUrl(_s_Bean.url);
		LogD("URL読み込み:" + _s_Bean.url);
	}

	public void onClick(View view) {
		// VIEWチェック
		if (!(view instanceof Button)) {
			return;
		}

		if (view == _btnReturn) {
			_endUI();
		}
		else if (view == _btnReload) {
			// Reload puts the buttons back into the loading state, and onPageFinished switches
			// them back when the page completes.
			_btnReload.setEnabled(false);
			_btnStop.setEnabled(true);
			_webview.reload();
		}
		else if (view == _btnStop) {
			_webview.stopLoading();
		}
		else if (view == _btnBack) {
			if (_webview.canGoBack()) {
				_webview.goBack();
			}
		}
		else if (view == _btnForward) {
			if (_webview.canGoForward()) {
				_webview.goForward();
			}
		}
	}

	protected void _endUI() {
		// The inherited _isEnd flag makes teardown happen once per instance, even if Return is
		// pressed again before the overlay is gone.
		if ( _isEnd == true ) {
			return;
		} else {
			_isEnd = true;
		}
		if (_s_Bean.currentview != null) _s_Bean.currentview.requestFocus();
        FrameLayout parent = (FrameLayout)_view.getParent();
        parent.removeView(_view);
        // The game callback and the bean reset both run on the GL thread. Until this runnable
        // executes, show keeps returning -1.
        DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
        	public void run() {
        		DeviceBridge.viewInnerWebViewCallback();
        		_s_Bean = null;
        	}
        });
    	return;
	}

    public final class ViewClient extends WebViewClient{
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		_btnReload.setEnabled(true);
    		_btnStop.setEnabled(false);

    		if (_webview.canGoBack()) {
    			_btnBack.setEnabled(true);
			} else {
				_btnBack.setEnabled(false);
			}

    		if (_webview.canGoForward()) {
    			_btnForward.setEnabled(true);
			} else {
				_btnForward.setEnabled(false);
			}
    	}

    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// mailto links become an ACTION_SENDTO intent. If no app can take it, the exception is
    		// logged and the page stays as it is. Every other URL loads in this same WebView.
    		// Returning true in both cases tells the WebView that the link was handled here.
    		if (url.startsWith("mailto:")) {
    			Intent myintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
    			try {
    				_activity.startActivity(myintent);
    			} catch (ActivityNotFoundException e) {
    				LogD("no mail app:" + e.getMessage());
    			}
    		}
    		else {
    			view.loadUrl(url);
    		}
    		return true;
    	}
    }
}
