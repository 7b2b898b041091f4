// Stand-in for the OPPO push SDK's AppPushService (not served by any registry): no OPPO push service sends to it.
package com.heytap.mcssdk;

public class AppPushService extends PushService {
}
