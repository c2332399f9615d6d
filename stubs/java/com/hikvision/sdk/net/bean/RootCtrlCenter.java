/*
 * Stand-in for the video SDK's control-centre node (stubs/, not the vendor's code), as read by
 * VMSNetSDK from its platform data file.
 */
package com.hikvision.sdk.net.bean;

public class RootCtrlCenter {
    private final int id;
    private final String nodeType;

    public RootCtrlCenter(int id, String nodeType) {
        this.id = id;
        this.nodeType = nodeType;
    }

    public int getId() {
        return id;
    }

    public String getNodeType() {
        return nodeType;
    }
}
