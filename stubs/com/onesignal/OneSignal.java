// Stand-in for the OneSignal push SDK, whose pushes come from OneSignal's servers, which can't be
// reached here: it keeps the registered handler and the push notifications that it put in the tray.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OneSignal
{
    static final String TRAY_TAG = "OneSignal";
    static Context context;
    static NotificationReceivedHandler notificationReceivedHandler;
    static final List<Integer> trayNotificationIDs = new ArrayList<>();

    public interface NotificationReceivedHandler
    {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context)
    {
        OneSignal.context = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder
    {
        NotificationReceivedHandler handler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler)
        {
            this.handler = handler;
            return this;
        }

        public void init()
        {
            notificationReceivedHandler = handler;
        }
    }

    /** Removes from the tray every push notification that was put there. */
    public static void clearOneSignalNotifications()
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : trayNotificationIDs)
            notificationManager.cancel(TRAY_TAG, id);
        trayNotificationIDs.clear();
    }
}
