/*
 * Stand-in (not the vendor's code) for the push SDK's com.umeng.message.IUmengRegisterCallback, written
 * from the app's implementation in AppApplication.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
