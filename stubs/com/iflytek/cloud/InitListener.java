// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
