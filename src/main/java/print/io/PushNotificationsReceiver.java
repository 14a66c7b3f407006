/*
 * Turns an incoming push broadcast into a system notification. The JSON string in the data extra
 * supplies the title and text, and tapping the notification opens featured products in a new task.
 * A payload that is absent or is not valid JSON produces no notification.
 */
package print.io;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ParseTest", "Push notification received!");

		String pushData = intent.getStringExtra("com.parse.Data");
		String channel = intent.getStringExtra("com.parse.Channel");

		Log.d("ParseTest", "data:" + pushData);
		Log.d("ParseTest", "channel:" + channel);

		if(pushData != null) {
			try {
				JSONObject payload = new JSONObject(pushData);
				
				Intent myIntent = new Intent(context, ActivityFeaturedProducts.class);
				// FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 and
				// updates its extras. FLAG_IMMUTABLE stops the intent from being modified when it
				// is sent.
				PendingIntent pending = PendingIntent.getActivity(context, 0, myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// optString returns an empty string for a missing key, so a payload without
				// n_title or n_text still posts, with blank fields.
				String title = payload.optString("n_title");
				String desc = payload.optString("n_text");
				Notification notification = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.icon_notification_small)
						.setContentTitle(title)
						.setContentText(desc)
						.setContentIntent(pending)
						.setAutoCancel(true)
						.getNotification();
				
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Android 8+ drops a notification without a channel, which this support builder can't set.
					notificationManager.createNotificationChannel(new NotificationChannel("print_io", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
					notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("print_io").build();
				}
				
				// The fixed ID 0 makes each new push replace the previous notification instead of
				// adding another.
				notificationManager.notify(0, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
