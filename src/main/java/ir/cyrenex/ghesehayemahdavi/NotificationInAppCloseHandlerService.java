/*
 * Hooks into OneSignal's notification processing and returns true for every incoming notification,
 * marking it as handled by this service.
 */
package ir.cyrenex.ghesehayemahdavi;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationInAppCloseHandlerService extends NotificationExtenderService
{
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult)
    {

        if(receivedResult.payload.additionalData != null)
        {

        }
        return true;
    }
}
