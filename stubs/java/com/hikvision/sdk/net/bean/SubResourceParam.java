/*
 * Stand-in for the video SDK's page of child resources (stubs/, not the vendor's code).
 */
package com.hikvision.sdk.net.bean;

import java.util.List;

public class SubResourceParam {
    private final List<SubResourceNodeBean> nodeList;

    public SubResourceParam(List<SubResourceNodeBean> nodeList) {
        this.nodeList = nodeList;
    }

    public List<SubResourceNodeBean> getNodeList() {
        return nodeList;
    }
}
