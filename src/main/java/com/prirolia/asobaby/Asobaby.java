/*
 * Main activity of the app, built on DeviceBridgeActivity, which bridges Java UI to the native
 * "game" library. onCreate publishes the instance in the static main field and checks that
 * external storage is mounted. If it is not, it shows a toast and exits. Otherwise it sets up
 * AppHelp once and starts Google Play purchase setup. The static helpers run work on the UI thread
 * and rely on main and _appHelp being set. showFirstFragment and returnCocos2d must be paired,
 * because the second removes the overlay the first adds.
 */
package com.prirolia.asobaby;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.purchase.PurchaseManagerAdapter;
import com.prirolia.waochi.lib.purchase.google.APKExpansionDownloaderClient;
import com.prirolia.waochi.lib.purchase.google.GooglePlayPurchaseManager;
import com.prirolia.waochi.wccsupport.AppBridge;

import jp.renrevex.apphelp.AppHelp;

public class Asobaby extends DeviceBridgeActivity {
	
	/**
	 * Set in onCreate; static helpers dereference it, so they need onCreate to have run first.
	 */
	public static Asobaby main;
	
	
	// 課金許諾用のパブリックキー
	public static final String PUBLIC_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnXhK6Cht40C8tNDo1E1NMJKM1+z+rPEBGff0RQFUFyWwEI3nNVEmq3fFlNg4QRxtm5tnmy03tVtVCIstIF5SnYOgb7GkiFeDNB6PP4ln3zM1zXhd2Vt1pSrxFMC37tt/qqlHOJD7lwA4Ta5EcxgXv8GH0NvjLH+GDQ8sLkemt5aSRWlMR+LLYi6qrfp97sxqDZPks55eepjvwuYwj3HE3AFc0Gc+t2hwKkyqXyVj2mcOuZ6hJN98b5E+yrivjcc5tn9xOLwfRqc6L0ohvHg+7LrY7/1JfntbpgQsvLs1GtkzRXPns4tff1c9pySyT/X0kOk+S9Vt3PjxxM+AxVlHuQIDAQAB";
	
	//フラグメントや他画面から操作するためのフラグ等
	private static boolean _isShowContainer = false; //コンテナーが有効かどうかのフラグ
	/**
	 * Holds the overlay added by showFirstFragment; returnCocos2d dereferences it, so calling that
	 * first fails on null.
	 */
	private static LinearLayout _container = null;
	
	/**
	 * Static, so one instance survives activity re-creation and initAppHelp creates it only once.
	 */
	protected static AppHelp _appHelp = null;	//アプヘル通信用
	
	// AndroidJavaLogを出力する
	public static void LogD(String msg) {
		// Logging is on only when the isDebug string resource is exactly "1".
		if(getActivity().getString(R.string.isDebug).equals("1"))
			Log.d("AndroidJavaLog", msg);
	}

	/**
	 * VIEW_FRAGMENT_DEFAULT (-1) means no Java fragment is shown; VIEW_FRAGMENT_FIRST (0) means
	 * FirstFragment is shown.
	 */
	private static int _currentFlagment = -1;
	public static final int VIEW_FRAGMENT_DEFAULT	= -1;
	public static final int VIEW_FRAGMENT_FIRST	= 0;

	/**
	 * Every use checks for null: connect and disconnect are skipped, and the status getters report
	 * completion.
	 */
	public static APKExpansionDownloaderClient apkexdownloader = null;
	
	/// アプヘルの初期化
	/**
	 * 未初期化の場合のみアプヘルを生成してインストール処理を行います。
	 */
	protected  void initAppHelp()
	{
	    //まだ初期化していなければ初期化します
	    if(_appHelp == null){
	        _appHelp = new AppHelp(getApplicationContext());
	        _appHelp.install(Asobaby.this, "com.prirolia.asobaby", "YOUR_GCM_SENDER_ID");
	    }
	}
	
	static {
		// Loaded when the class is loaded, before any native method such as returnCpp can be
		// called.
		System.loadLibrary("game");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		main=this;

		//外部ストレージの状態を取得
		String state = Environment.getExternalStorageState();

		//マウントされているかチェック
		if( !state.equals(Environment.MEDIA_MOUNTED) ) {
			Toast.makeText(this, "SDカードが利用できません。SDカードをご確認ください。", Toast.LENGTH_LONG).show();
			// Assigned even on the exit path because onResume and onDestroy call the purchase
			// manager without a null check.
			_purchasemanager = new PurchaseManagerAdapter();
			appexit();
			// Returning here skips AppHelp and purchase setup, so inquiry does nothing later.
			return;
		}

		GOOGLE_ANALYTICS_ENABLED = true;
		initAppHelp();
	        
		_purchasemanager = new GooglePlayPurchaseManager();
		_purchasemanager.startSetup(this, PUBLIC_KEY, null, null, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		_purchasemanager.initiateGetUserIdRequest();
	}

	@Override
	public void onStart() {
	    if(apkexdownloader != null) apkexdownloader.startConnect();	//ダウンローダーのサービスに接続する
	    super.onStart();
	}

	@Override
	public void onStop() {
		if(apkexdownloader != null) apkexdownloader.stopConnect();
		super.onStop();
	}		

	@Override
	public void onDestroy() {
		_purchasemanager.onDestroy();
		super.onDestroy();
	}
	
	// Java側からCocos2dxへ戻る
	public void returnCocos2d(int intenttarget) {
		_currentFlagment = VIEW_FRAGMENT_DEFAULT;
		
		// The container's parent is the content frame that addContentView attached it to.
		FrameLayout parent = (FrameLayout)_container.getParent();
		parent.removeView(_container);
		
		_isShowContainer = false;		//コンテナーを非表示に
		
		// Native code is told only after the overlay is gone and the flags are reset.
		returnCpp(intenttarget);
	}
	
	// Cocos2dxの上にJava側のFirstFragmentを表示する（returnCocos2dで戻る）
	public static void showFirstFragment() {
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable(){
		    @Override
		    public void run(){
		        // Inflated without a root, so the full-screen LayoutParams are supplied when the
		        // view is added below.
		        _container = (LinearLayout)main.getLayoutInflater().inflate(R.layout.fragment_container, null);
		        main.addContentView(_container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		        // FragmentContainer lives inside the layout just added, so it must come after
		        // addContentView.
		        main.getFragmentManager().beginTransaction().replace(R.id.FragmentContainer, new FirstFragment()).commit();
		        _isShowContainer = true;
		        _currentFlagment = VIEW_FRAGMENT_FIRST;
		    }
		});
	}

	// Cpp側に戻ってきた時のイベントハンドラ
	public static native void returnCpp(int intenttarget);
	
	
	
	/*
	 * アプヘルの画面を表示します。
	 * 
	 */
	public static void inquiry()
	{
		//ＵＩスレッドで実行します。
		DeviceBridgeActivity.getActivity().runOnUiThread(new Runnable(){
		    @Override
		    public void run(){
		        // Null when storage was unmounted at start, so the call is skipped.
		        if (_appHelp != null)
		        	_appHelp.showAppHelp(Asobaby.main);
		    }
		});
	}
	
	 /// お問い合わせが完了した時のc++側へのコールバック
	 /**
	  * @param id c++側へ送るID
	  */
	 public static native void returnInquiryCompletedCpp(String id);
	 
	 /// お問い合わせが失敗した時のc++側へのコールバック
	 public static native void returnInquiryErrorCpp( );
	 
	@Override
	public void appexit() {
		AppBridge.appexit();
	}

	public static boolean isExpansionFilesUnziped() {
		if (apkexdownloader != null) {
			return apkexdownloader.expansionFilesUnziped();
		}

		// With no downloader, there is nothing to wait for, so the files count as ready.
		return true;
	}

	public static float getProgressValue() {
		if (apkexdownloader != null) {
			return apkexdownloader.getProgressValue();
		}

		// 1.0f reports full progress when no downloader exists.
		return 1.0f;
	}
}
