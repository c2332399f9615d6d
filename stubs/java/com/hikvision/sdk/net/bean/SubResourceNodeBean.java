/*
 * Stand-in for the video SDK's resource node, a region or a camera (stubs/, not the vendor's code),
 * as read by VMSNetSDK from its platform data file. nodeType 3 is a camera.
 */
package com.hikvision.sdk.net.bean;

import java.io.Serializable;

public class SubResourceNodeBean implements Serializable {
    private final int id;
    private final String name;
    private final int nodeType;
    private final int isOnline;
    private final String sysCode;

    public SubResourceNodeBean(int id, String name, int nodeType, int isOnline, String sysCode) {
        this.id = id;
        this.name = name;
        this.nodeType = nodeType;
        this.isOnline = isOnline;
        this.sysCode = sysCode;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNodeType() {
        return nodeType;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getSysCode() {
        return sysCode;
    }
}
