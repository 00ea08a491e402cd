// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushConstants (vendor jar, not on Maven
// Central): the login type constant that PushManager.startWork takes.
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
