// Stand-in for the OneSignal push SDK: a push as its notification extender sees it.
package com.onesignal;

public class OSNotificationReceivedResult
{
    public OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload)
    {
        this.payload = payload;
    }
}
