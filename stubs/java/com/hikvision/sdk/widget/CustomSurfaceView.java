/*
 * Stand-in for the video SDK's playing surface (stubs/, not the vendor's code): a SurfaceView that
 * turns a two-finger pinch into the original and the zoomed rectangle for its zoom listener.
 */
package com.hikvision.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.hikvision.sdk.net.bean.CustomRect;

public class CustomSurfaceView extends SurfaceView {
    private OnZoomListener onZoomListener;
    private double startSpan;

    public interface OnZoomListener {
        void onZoomChange(CustomRect original, CustomRect current);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onZoomListener == null || event.getPointerCount() != 2) {
            return super.onTouchEvent(event);
        }
        double span = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            startSpan = span;
        } else if (action == MotionEvent.ACTION_MOVE && startSpan > 0 && span > 0) {
            // Spreading the fingers shows a smaller part of the picture, centred on the surface.
            float scale = (float) Math.max(1, span / startSpan);
            float w = getWidth() / scale;
            float h = getHeight() / scale;
            float left = (getWidth() - w) / 2;
            float top = (getHeight() - h) / 2;
            onZoomListener.onZoomChange(new CustomRect(0, 0, getWidth(), getHeight()),
                    new CustomRect(left, top, left + w, top + h));
        }
        return true;
    }
}
