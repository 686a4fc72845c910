/*
 * Foreground service that keeps a screen recording running with a low-importance notification;
 * callers start it with an ACTION extra of START or STOP. The channel is created in onCreate and
 * again before each notification is built, and the service accepts no binding.
 */
package com.alridex.morph.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alridex.morph.R;

public class ScreenCaptureService extends Service {
    private final static String CHANNEL_ID = "ScreenCaptureServiceChannel";
    /**
     * A fixed id, so each startForeground call replaces the same notification.
     */
    private final static int NOTIFICATION_ID = 123;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The "ACTION" extra is "START" or "STOP". A restart after the system killed the service
        // comes with no intent and no recording, so it stops.
        String action = intent != null ? intent.getStringExtra("ACTION") : "STOP";

        // From Android 14 on, every command but STOP calls startForeground with the
        // media-projection type. Below that, and for STOP, the action decides whether to start or
        // stop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !"STOP".equals(action)) {
            startForeground(NOTIFICATION_ID, buildForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            if ("START".equals(action)) {
                startForeground(NOTIFICATION_ID, buildForegroundNotification());
            } else if ("STOP".equals(action)) {
                stopForeground(true);
                stopSelf();
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the STOP
        // default above handles.
        return START_STICKY;
    }

    /**
     * Builds the notification shown while recording. On Android 8.0 and above it is attached to
     * the channel; below that, the priority field sets how prominent it is.
     */
    private Notification buildForegroundNotification() {
        Notification.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(); // For Android API level 26 and above
            notificationBuilder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Screen Recording")
                    .setContentText("Screen recording in progress")
                    .setSmallIcon(R.drawable.arrow);
        } else {
            notificationBuilder = new Notification.Builder(this)
                    .setContentTitle("Screen Recording")
                    .setContentText("Screen recording in progress")
                    .setSmallIcon(R.drawable.arrow)
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        return notificationBuilder.build();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8.0 on. Creating one whose id already exists leaves
        // that channel in place, so the repeated calls add no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Screen Recording",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Screen recording notifications");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null refuses binding.
        return null;
    }
}
