/*
 * Handles GCM callbacks and turns incoming pushes into system notifications. Registration and
 * unregistration are relayed through a Handler created with the service. The token is stored in
 * MainActivity's static field, passed to the live activity if there is one, and then GCMManager
 * listeners are told the new state. For an incoming message, showNotification picks a notification
 * style from the integer "type" extra and forwards the remaining extras to MainActivity through a
 * PendingIntent. Every style posts with notification ID 0, so each new push replaces the previous
 * one.
 */
package net.taldebex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import net.taldebex.deadguns.MainActivity;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Bound to the looper of the thread that constructs the service; the registration callbacks
	 * post their work here instead of running it on the caller's thread.
	 */
	private Handler handler = new Handler();
	
	public GCMIntentService() {
		// Hands the sender ID from Constants to the base class.
		super(Constants.GCM_SENDER);

	}

	@Override
	protected void onRegistered(Context context, final String registrationId) {
		/* hand the token over to MainActivity on the handler's thread */
		handler.post(new Runnable() {
			public void run() {
                // Stored before the null check, so the token is recorded even when
                // MainActivity.get() returns null.
                MainActivity.mInitPushToken = registrationId;
				if (MainActivity.get() != null) {
					Log.d(Constants.TAG, "registrationId = " + registrationId);
					MainActivity.get().handlePushToken(registrationId);
				}
				// GCMManager posts again to a Handler on this same looper, so listeners run after
				// this runnable has returned.
				GCMManager.getInstance().notifyAllListeners(true);
			}
		});
    }

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			// A missing or non-numeric "type", or any other failure while building the
			// notification, is only logged, and that message produces no notification.
			showNotification(context, intent.getExtras());
		} catch (Exception e) {
			Log.w(Constants.TAG, e);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		handler.post(new Runnable() {
			public void run() {
				// False tells listeners the device is no longer registered.
				GCMManager.getInstance().notifyAllListeners(false);
			}
		});
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
	
	public void showNotification(Context context, Bundle data) {
		// The drawable is resolved by name at runtime; getIdentifier returns 0 when no "app_icon"
		// drawable exists.
		int appIconResId = context.getApplicationContext().getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
		// A null or non-numeric "type" makes parseInt throw NumberFormatException, which onMessage
		// catches.
		int type = Integer.parseInt(data.getString("type"));
		String title = data.getString("title");
		String msgs = data.getString("data");
		// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity has the activities above it
		// removed and receives this intent instead of being recreated.
		Intent intent = new Intent(context, MainActivity.class);
		/* 设置Intent的Flag */
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		/* 把payload中的extra内容放到intent中 */
        // The three keys consumed above are left out, so every other payload entry reaches
        // MainActivity as a string extra.
        for (String key : data.keySet()) {
        	if (key.equalsIgnoreCase("type"))
        		continue;
        	if (key.equalsIgnoreCase("title"))
        		continue;
        	if (key.equalsIgnoreCase("data"))
        		continue;
        	// Bundle.getString yields null for a value that is not a String, so such extras arrive
        	// as null.
        	intent.putExtra(key, data.getString(key));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with those of the latest push.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only types 0, 1 and 3 post anything; any other value, such as 2, is ignored.
        if (type == 0) { //普通样式的消息
        	notificationNormally(context, title, msgs, appIconResId, pendingIntent);
        } else if (type == 1) {//带颜色字体的消息
        	String color = data.getString("color");
        	Integer textColor = null;
        	if (color != null) {
        		// The colour is a decimal integer string, and OR-ing in 0xff000000 forces full
        		// alpha. For example, "16711680" (0xff0000) becomes 0xffff0000, opaque red.
        		textColor = Integer.parseInt(color) | 0xff000000;
            } else {
            	// Used when the payload carries no "color" key.
            	textColor = Color.YELLOW;
            }
        	notificationWithColorFont(context, title, msgs, textColor, appIconResId, pendingIntent);
        } else if (type == 3) {
        	notificationWithBigText(context, title, msgs, appIconResId, pendingIntent);
        }
	}
	
	/* 显示普通样式的消息 */
	void notificationNormally(Context context, String title, String message, int appIconResId, PendingIntent contentIntent) {
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appIconResId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setAutoCancel(true).setSmallIcon(appIconResId).setLargeIcon(largeIcon).setTicker(title).setContentTitle(title);
		builder.setContentText(message);
		builder.setContentIntent(contentIntent);
		// Only vibration comes from the defaults; the sound is set explicitly on the next line.
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// ID 0 is shared by every style, so this replaces whatever push notification is currently
		// shown.
		mNM.notify(0, builder.build());
	}
	
	/*
	 * 显示带颜色字体的消息，使用自定义布局 push
	 */
	void notificationWithColorFont(Context context, String title, String message, Integer color, int appIconResId,
	                         PendingIntent contentIntent) {
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appIconResId);
		// The layout and view IDs are looked up by name through the service's own resources, not
		// through the passed context.
		int layout = getResources().getIdentifier("push", "layout", getPackageName());
		RemoteViews contentView = new RemoteViews(getPackageName(), layout);
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setAutoCancel(true).setSmallIcon(appIconResId).setLargeIcon(largeIcon).setTicker(title).setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);
        // The custom RemoteViews supplies the notification's content view; its title, message and
        // icon are filled in below.
        builder.setContent(contentView);
        int push_title = getResources().getIdentifier("push_title", "id", getPackageName());
        int push_message = getResources().getIdentifier("push_message", "id", getPackageName());
        int push_icon = getResources().getIdentifier("push_icon", "id", getPackageName());
        contentView.setTextViewText(push_title, title);
        contentView.setTextViewText(push_message, message);
        if (color != null) {
        	// Only the title takes the colour; the message keeps the colour the layout gives it.
        	contentView.setTextColor(push_title, color);
        }
        contentView.setImageViewResource(push_icon, appIconResId); 
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.notify(0, builder.build());
	}
	
	/*
	 * 显示带大文字的消息框
	 */
	void notificationWithBigText(Context context, String title, String message, int appIconResId,
							   PendingIntent contentIntent) {
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appIconResId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(appIconResId).setLargeIcon(largeIcon).setTicker(title).setContentTitle(title)
		.setContentText(message).setAutoCancel(true);
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		// The app title appears as the summary line of the expanded view.
		bigText.setSummaryText(Constants.APP_TITLE);
		bigText.setBigContentTitle(title);
		bigText.bigText(message);
		builder.setStyle(bigText);
		builder.setContentIntent(contentIntent);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.notify(0, builder.build());
	}
	
	/*
	 * 显示带大图的消息框
	 */
	void notificationWithBigPicture(Context context, String title, String message,
			int appIconResId, Bitmap bigPicture, PendingIntent resultPendingIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(appIconResId)
				.setTicker(title).setContentTitle(title).setContentText(message).setAutoCancel(true);
		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(title);
		// The message is repeated as the summary under the picture.
		bigPictureStyle.setSummaryText(message);
		bigPictureStyle.bigPicture(bigPicture);
		builder.setStyle(bigPictureStyle);
		builder.setContentIntent(resultPendingIntent);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.notify(0, builder.build());
	}
	
	/* 显示自定义的消息弹出窗口  */
	private void showWindowAlert(Context context, Bundle data) {
		
	}
}
