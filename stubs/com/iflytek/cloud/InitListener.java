// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): told when an engine is ready
// (code 0 = success).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
