/*
 * Called by OneSignal when a notification arrives. It clears the app's OneSignal notifications and
 * shows the notification body in a dialog built on the stored context. That context must be an
 * Activity, as MainActivity passes; the no-argument constructor leaves it null.
 */
package ir.cyrenex.ghesehayemahdavi;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler
{
    Context context;
    public NotificationReceivedHandler(){}
    public NotificationReceivedHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void notificationReceived(OSNotification notification)
    {

        OneSignal.clearOneSignalNotifications();
        new AlertDialog.Builder(context).setMessage(notification.payload.body).show();
    }
}
