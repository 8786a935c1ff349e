/*
 * Background service that prepares the X5 web engine from the Tencent TBS SDK. On Android 8.0 and
 * later, onCreate first moves the service to the foreground with an ongoing notification on its
 * own silent channel. Each delivered intent then runs initX5Web on the IntentService worker
 * thread. That method pre-initializes the core if needed, applies loader settings and starts the
 * X5 environment with an empty callback. onDestroy then drops the foreground state.
 */
package com.beltera.dgzh5.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.beltera.dgzh5.R;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * 描述：X5预初始化
 */
public class X5CorePreLoadService extends IntentService {

    private static final String TAG = "X5CorePreLoadService";

    public X5CorePreLoadService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getPackageName() + ".service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    TAG,
                    NotificationManager.IMPORTANCE_NONE);

            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);

            Notification notification = (new NotificationCompat.Builder(this, CHANNEL_ID))
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle("启动X5")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .build();
            // Notification id 2 is fixed, and the channel's IMPORTANCE_NONE keeps the required
            // foreground notification from alerting the user.
            startForeground(2, notification);
        }
    }

    /**
     * Both callbacks are empty, so the completion events and the view-init result flag are
     * ignored.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean arg0) {

        }

        @Override
        public void onCoreInitFinished() {

        }
    };

    private void initX5Web(Context context) {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(context, null);
        }
        // The settings are applied before initX5Environment so they are in place when the
        // environment starts.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", false);
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(context, cb);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initX5Web(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopForeground(true) removes the notification posted in onCreate; on older versions no
        // notification was posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    }
}
