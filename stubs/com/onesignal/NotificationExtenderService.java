// Stand-in for the OneSignal push SDK: a push reaches this service as the extras of its start intent,
// "body" (the message) and "additionalData" (JSON text). The app's subclass sees it first; when that
// answers false the push is put in the tray; then the registered handler, if any, gets it.
package com.onesignal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service
{
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.body = intent.getStringExtra("body");
        String additionalData = intent.getStringExtra("additionalData");
        try
        {
            payload.additionalData = additionalData == null ? null : new JSONObject(additionalData);
        }
        catch (JSONException e)
        {
            payload.additionalData = null;
        }
        if (!onNotificationProcessing(new OSNotificationReceivedResult(payload)))
        {
            Notification notification = new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon).setContentText(payload.body).build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(OneSignal.TRAY_TAG, startId, notification);
            OneSignal.trayNotificationIDs.add(startId);
        }
        if (OneSignal.notificationReceivedHandler != null)
            OneSignal.notificationReceivedHandler.notificationReceived(new OSNotification(payload));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
