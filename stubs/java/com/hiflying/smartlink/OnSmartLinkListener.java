// Stand-in for HF SmartLink SDK com.hiflying.smartlink.OnSmartLinkListener (vendor SDK, not
// served).
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
