/*
 * Stand-in for the video SDK's result callback (stubs/, not the vendor's code). VMSNetSDK calls
 * one of the two on the main thread; both do nothing unless overridden.
 */
package com.hikvision.sdk.net.business;

public class OnVMSNetSDKBusiness {

    public void onSuccess(Object obj) {
    }

    public void onFailure() {
    }
}
