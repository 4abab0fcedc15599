// Stand-in for the OneSignal push SDK: a push as its received handler sees it.
package com.onesignal;

public class OSNotification
{
    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload)
    {
        this.payload = payload;
    }
}
