/*
 * Posts a notification with a given icon, title, text and raw-resource sound; tapping it opens
 * MainActivity and dismisses the notification.
 */
package ir.cyrenex.ghesehayemahdavi.Tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.support.v4.app.NotificationCompat;

import ir.cyrenex.ghesehayemahdavi.MainActivity;

public class _NotificationManager
{
    public static void ShowNotification(Context context,int notificationID,@DrawableRes int drawableID,@RawRes int SoundID,String title,String text)
    {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(drawableID);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setSound(Uri.parse("android.resource://"+ context.getPackageName() + "/" + SoundID));
        Intent resultIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes activities
        // above it, rather than stacking a new instance.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        (int) System.currentTimeMillis(),
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        // Posting with an ID already shown replaces that notification instead of adding another.
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(notificationID, mBuilder.build());
    }
}
