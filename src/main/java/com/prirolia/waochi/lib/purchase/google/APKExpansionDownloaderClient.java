/*
 * Checks for, downloads and unpacks the app's expansion files, and tracks progress through two
 * marker files under the external files directory. The constructor picks the path: if any listed
 * file is missing or has the wrong size, it starts the downloader service with a notification
 * intent that reopens the current activity; otherwise it unzips, unless the unzip marker already
 * exists. Once the stub is connected, the service reports back through onServiceConnected,
 * onDownloadStateChanged and onDownloadProgress. Completion writes the download marker and runs
 * the same unzip step, while callers poll getProgressValue and the three check methods.
 */
package com.prirolia.waochi.lib.purchase.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.prirolia.asobaby.Asobaby;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class APKExpansionDownloaderClient implements IDownloaderClient{
	private String mUnzipDirectorypath;
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	private String mDownloadflgfilepath;
	private String mUnzipflgfilepath;
	/**
	 * Expected expansion files, set once in the constructor and read by both the delivery check
	 * and the unzip loop.
	 */
	private XAPKFile[] mxAPKS;
	/**
	 * Fraction from 0 to 1 returned by getProgressValue; it is reset to 0 in the constructor and
	 * forced to 1 when the download completes.
	 */
	private float progressvalue;

	/**
	 * Describes one expected expansion file: main or patch, the version used in its name, and the
	 * exact byte size the existence check compares against.
	 */
	static public class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}
	
	/**
	 * Returns false at the first file that is absent or the wrong size; an empty array returns
	 * true.
	 */
	public boolean expansionFilesDelivered() {
        for (XAPKFile xf : mxAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(DeviceBridgeActivity.getActivity(), xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(DeviceBridgeActivity.getActivity(), fileName, xf.mFileSize, false))
                return false;
        }
        return true;
	}
	
	/**
	 * Checks the marker written when the service reports completion, not the expansion files
	 * themselves.
	 */
	public boolean expansionFilesDownloaded() {
        return DeviceBridge.isFileExists(mDownloadflgfilepath);
	}
	public boolean expansionFilesUnziped(){
        return DeviceBridge.isFileExists(mUnzipflgfilepath);
	}

	public APKExpansionDownloaderClient(Activity mainact,String unzipdirpath,XAPKFile[] xAPKS , String base64PublicKey){
		Asobaby.LogD("APKExpansionDownloaderClient");
		
	    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, APKExpansionDownloaderService.class);
	    // Both markers are prefixed with the client version, so a new client version finds neither
	    // marker and the unzip step runs again.
	    mDownloadflgfilepath = DeviceBridge.getExternalFilesDir()+"/"+DeviceBridgeActivity.getActivity().getClientVersion()+"downloaded.dat";
	    mUnzipflgfilepath = DeviceBridge.getExternalFilesDir()+"/"+DeviceBridgeActivity.getActivity().getClientVersion()+"unzip.dat";
	    mUnzipDirectorypath = unzipdirpath;
	    mxAPKS = xAPKS;
	    progressvalue=0;
   	    // Delivery is judged by the files and their sizes, not by the download marker.
   	    if (!expansionFilesDelivered()) {
	        try {
	            Intent launchIntent =  DeviceBridgeActivity.getActivity().getIntent();
	            
	            // The notification reopens the current activity class with the launch intent's
	            // action and categories copied over; CLEAR_TOP brings an existing instance forward
	            // instead of stacking a new one.
	            Intent intentToLaunchThisActivityFromNotification =
	                new Intent(DeviceBridgeActivity.getActivity(), DeviceBridgeActivity.getActivity().getClass());
	            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            	intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

	            if (launchIntent.getCategories() != null) {
	                for (String category : launchIntent.getCategories()) {
	                    intentToLaunchThisActivityFromNotification.addCategory(category);
	                }
	            }

	            // Build PendingIntent used to open this activity from
	            // Notification
	            PendingIntent pendingIntent =
	                PendingIntent.getActivity(DeviceBridgeActivity.getActivity(),
	                    0, intentToLaunchThisActivityFromNotification,
	                    PendingIntent.FLAG_UPDATE_CURRENT);
	            	// Request to start the download
	            DownloaderClientMarshaller.startDownloadServiceIfRequired(DeviceBridgeActivity.getActivity(),pendingIntent,APKExpansionDownloaderService.class);
	       	    
	       	    
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
		}else{
	        // The files are already present, so unzip now unless an earlier run for this client
	        // version left the unzip marker.
	        if (!DeviceBridge.isFileExists(mUnzipflgfilepath)){
	        	unzipDownloadData();
	        }
		}
	}
	
	/**
	 * Extracts each expansion file that is present at full size into mUnzipDirectorypath; files
	 * still missing are skipped.
	 */
	public void unzipDownloadData(){
		////解凍処理
        for (XAPKFile xf : mxAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(DeviceBridgeActivity.getActivity(), xf.mIsMain, xf.mFileVersion);
            
            if (Helpers.doesFileExist(DeviceBridgeActivity.getActivity(), fileName, xf.mFileSize, false)){
            	File zipfilepath = new File(Helpers.generateSaveFileName(DeviceBridgeActivity.getActivity(), fileName));
            	ZipIO.meltZip(new File(mUnzipDirectorypath),zipfilepath);
            }
            
        }
        // The unzip marker is written only when every file is present, so a partial set leaves it
        // unset and a later construction unzips again.
        if (expansionFilesDelivered()){
	      	try {
				File file = new File(mUnzipflgfilepath);

				FileWriter filewriter = new FileWriter(file);
				filewriter.write("unziped");
				filewriter.close(); // ファイルをクローズする
			} catch (IOException e) {
				System.out.println(e);
			}
        }
	      
	}
	/**
	 * Binds the stub to the downloader service; no state or progress callbacks reach this client
	 * before this call.
	 */
	public void startConnect(){
		Asobaby.LogD("startConnect");
		if(mDownloaderClientStub!=null){
			mDownloaderClientStub.connect(DeviceBridgeActivity.getActivity());
		}
	}
	
	/**
	 * Counterpart of startConnect; once disconnected, no further callbacks reach this client.
	 */
	public void stopConnect(){
		Asobaby.LogD("stopConnect");
		if(mDownloaderClientStub!=null){
			mDownloaderClientStub.disconnect(DeviceBridgeActivity.getActivity());
		}
	}
	
	@Override
	public void onServiceConnected(Messenger m) {
        // Wraps the service messenger in a proxy and registers this client's messenger with it, so
        // the service can send state and progress messages back.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	

	@Override
	public void onDownloadStateChanged(int newState) {

	    // Only completion is acted on; every other state, including downloading, leaves the fields
	    // unchanged.
	    switch (newState) {

		case IDownloaderClient.STATE_DOWNLOADING:
				break;
		
		case IDownloaderClient.STATE_COMPLETED:
				  try {
					File file = new File(mDownloadflgfilepath);

					FileWriter filewriter = new FileWriter(file);
					filewriter.write("downloaded");
					filewriter.close(); // ファイルをクローズする

					// Progress becomes 1 only after the marker is written; if writing fails,
					// progress keeps its last value but unzipping still runs.
					progressvalue=1.0f;
					
				} catch (IOException e) {
					System.out.println(e);
				}
			unzipDownloadData();
			break;
	    }
		
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Overall bytes done divided by the overall total; for example, 25 MB of 100 MB gives
		// 0.25.
		progressvalue = (float)progress.mOverallProgress/(float)progress.mOverallTotal;
	}
    
	public float getProgressValue(){
		return progressvalue;
	}
}
