/*
 * Turns incoming push broadcasts into a user alert. onReceive keeps only messages whose extras are
 * non-empty and whose "data_type" is "Applihelp", then branches on the GCM message type. Send
 * errors and server-side deletions are only logged. Regular messages show a toast and go to
 * sendNotification, which builds a notification whose tap action comes from AppHelp. The context
 * stored in onReceive is what sendNotification uses, so it must be set first.
 */
package com.prirolia.applihelp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.prirolia.asobaby.R;

import jp.renrevex.apphelp.AppHelp;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "GcmBroadcastReceiver";
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private Context mContext;

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		// Stored so that sendNotification, which takes only the intent, can reach system services
		// and resources.
		mContext = aContext;

		// 受信したメッセージのデータを取り出します。
		Bundle extras = aIntent.getExtras();
		// どのタイプの通知かを示す情報を取得します
		String dataType = extras.getString("data_type");

		// 受信したメッセージの種類を取得します。
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(aContext);
		// Any type other than the three checked below matches no branch, so the broadcast is
		// ignored.
		String messageType = gcm.getMessageType(aIntent);

		// アプヘル宛てのメッセージのみ、種類ごとに処理します。
		if (!extras.isEmpty() && ( "Applihelp".equals(dataType))) {
			// エラー発生時の処理
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

				Log.d(LOG_TAG, "Send Error:" + extras.toString());

				// GCMサーバー上で削除されたメッセージがあった場合の処理
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

				Log.d(LOG_TAG,
						"Deleted messages on server:" + extras.toString());
			}
			// GCMからのメッセージの場合の処理
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// メッセージ受信時に通知を行う
				Toast.makeText(aContext, "タッチ！あそベビーへのお問合せに対する新着回答があります", Toast.LENGTH_LONG).show();
				// The original intent is passed on so AppHelp can build the tap action from its
				// contents.
				sendNotification(aIntent);
			}
		}
	}


	// Put the GCM message into a notification and post it.
	private void sendNotification(Intent aIntent) {
	    
	    mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    // AppHelp is given the application context, while the PendingIntent below is built with
	    // the receiver's context.
	    AppHelp appHelp = new AppHelp(mContext.getApplicationContext());
	    //通知からの開封処理を設定します
        PendingIntent pendingIntent = appHelp.getPendingIntentForNotification(mContext, aIntent);
	    
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
			.setSmallIcon(R.drawable.icon)
			.setTicker("お問合せに対する新着回答があります")
		    .setContentTitle("タッチ！あそべビー -問合せ-")
		    .setContentText("新着回答有り")
			.setWhen(System.currentTimeMillis())
			.setLights(0xffffffff, 1000, 500)
			.setStyle(new NotificationCompat.BigTextStyle().bigText("タップして回答を確認してください"))
			.setAutoCancel(true)
			.setContentIntent(pendingIntent);
			
		// With one fixed id, at most one of these notifications exists; the old one is removed
		// before the new one is posted.
		mNotificationManager.cancel(NOTIFICATION_ID);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

}
