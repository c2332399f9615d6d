/*
 * Stand-in for the video SDK's zoom rectangle (stubs/, not the vendor's code), in surface pixels.
 */
package com.hikvision.sdk.net.bean;

public class CustomRect {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
