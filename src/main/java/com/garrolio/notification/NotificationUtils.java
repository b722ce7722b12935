package com.garrolio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.activity.MyOrderListActivity;
import com.garrolio.chagedui.mine.activity.ReceiveOrderListActivity;

/**
 * Notifications of order pushes; tapping one opens the list the order is in.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "order";
    private static final int ID_MY_ORDER = 1;
    private static final int ID_RECEIVE_ORDER = 2;

    public static void showReceiveOrderNotification(Context context, String content) {
        show(context, content, new Intent(context, ReceiveOrderListActivity.class), ID_RECEIVE_ORDER);
    }

    public static void showMyOrderNotification(Context context, String content) {
        show(context, content, new Intent(context, MyOrderListActivity.class), ID_MY_ORDER);
    }

    private static void show(Context context, String content, Intent intent, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.order_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.order_notification_channel))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
