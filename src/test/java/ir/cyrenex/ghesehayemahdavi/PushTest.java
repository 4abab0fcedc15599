/*
 * Tests the push path by starting NotificationInAppCloseHandlerService with an intent carrying a
 * message body and extra JSON data. With no activity launched the push leaves the notification
 * tray empty; once MainActivity has been launched, the same kind of push shows its body in a
 * dialog.
 */
package ir.cyrenex.ghesehayemahdavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.onesignal.OneSignal;

import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    static void Push(Context context, String message)
    {
        // The extras body and additionalData carry the message and a JSON object with a storyId.
        Intent push = new Intent(context, NotificationInAppCloseHandlerService.class).putExtra("body", message).putExtra("additionalData", "{\"storyId\":3}");
        // startCommand(0, 1) delivers the intent with no flags as start id 1, and idle() then runs
        // what the service posts.
        Robolectric.buildService(NotificationInAppCloseHandlerService.class, push).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushIsKeptFromTheTrayAndShownInADialogWhileTheAppIsOpen()
    {
        Context context = RuntimeEnvironment.getApplication();
        // With no handler registered, only the app's extender keeps the push from the tray.
        OneSignal.startInit(context).init();
        Push(context, "پیام");
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Cleared so the launch runs full startup, leaving the activity open when the second push
        // arrives.
        StaticCenter.initialized = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        Push(context, "قصه ی تازه آمد");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("قصه ی تازه آمد", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
