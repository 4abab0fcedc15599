// Stand-in for the OneSignal push SDK: what a push carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload
{
    public String body;
    public JSONObject additionalData;
}
