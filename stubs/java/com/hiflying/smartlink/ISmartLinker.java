// Stand-in for HF (Hi-Flying) SmartLink SDK com.hiflying.smartlink.ISmartLinker, a vendor Wi-Fi
// device SDK that is not served. Only the members the app calls.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();
}
