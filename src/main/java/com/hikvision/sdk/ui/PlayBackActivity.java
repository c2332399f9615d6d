/*
 * Plays back a camera's recording of today, from midnight up to the moment start is pressed, in
 * SDK window 1 on the layout's surface view. The camera comes from the "Camera" intent extra. The
 * SDK callbacks only post a message, and MyHandler closes the loading dialog and shows a success
 * or failure toast. The stop button and onDestroy both stop the same window.
 */
package com.hikvision.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.UIUtils;
import com.hikvision.sdk.widget.CustomSurfaceView;
import com.garnovik.app.LPSZHZJ.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 录像回放：播放监控点当天的录像
 */
public class PlayBackActivity extends Activity implements View.OnClickListener {
    private static final int PLAY_WINDOW_ONE = 1;
    /**
     * PLAYBACK_SUCCESS and PLAY_WINDOW_ONE share the value 1 but are used apart: one is a message
     * code, the other an SDK window number.
     */
    private static final int PLAYBACK_SUCCESS = 1;
    private static final int PLAYBACK_FAILURE = 2;

    private CustomSurfaceView mSurfaceView = null;
    private SubResourceNodeBean mCamera = null;
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_playback);
        mCamera = (SubResourceNodeBean) getIntent().getSerializableExtra("Camera");
        mHandler = new MyHandler(this);
        mSurfaceView = (CustomSurfaceView) findViewById(R.id.surfaceView);
        findViewById(R.id.playback_start).setOnClickListener(this);
        findViewById(R.id.playback_stop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playback_start:
                if (mCamera == null) {
                    // Without a camera no loading dialog is shown, but the failure still goes
                    // through the handler, so it gets the same toast.
                    mHandler.sendEmptyMessage(PLAYBACK_FAILURE);
                    return;
                }
                UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip);
                Calendar endTime = Calendar.getInstance();
                Calendar startTime = Calendar.getInstance();
                // Hour, minute and second are zeroed but milliseconds are kept, so pressing at
                // 14:30:15 asks for 00:00:00 to 14:30:15 of the same day.
                startTime.set(Calendar.HOUR_OF_DAY, 0);
                startTime.set(Calendar.MINUTE, 0);
                startTime.set(Calendar.SECOND, 0);
                VMSNetSDK.getInstance().startPlayBackOpt(PLAY_WINDOW_ONE, mCamera.getSysCode(), mSurfaceView,
                        startTime, endTime, new OnVMSNetSDKBusiness() {
                            @Override
                            public void onSuccess(Object obj) {
                                mHandler.sendEmptyMessage(PLAYBACK_SUCCESS);
                            }

                            @Override
                            public void onFailure() {
                                mHandler.sendEmptyMessage(PLAYBACK_FAILURE);
                            }
                        });
                break;
            case R.id.playback_stop:
                if (VMSNetSDK.getInstance().stopPlayBackOpt(PLAY_WINDOW_ONE)) {
                    // The toast appears only when the SDK returns true for the stop.
                    UIUtils.showToast(this, R.string.playback_stop_success);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops window 1 before the activity goes, whether or not playback was ever started.
        VMSNetSDK.getInstance().stopPlayBackOpt(PLAY_WINDOW_ONE);
        super.onDestroy();
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a closed screen alive; a message that arrives
         * after the activity is collected does nothing.
         */
        WeakReference<PlayBackActivity> mActivityReference;

        MyHandler(PlayBackActivity activity) {
            mActivityReference = new WeakReference<PlayBackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler was built on the main thread in onCreate, so this runs on the main
            // thread whichever thread the SDK calls back on.
            PlayBackActivity activity = mActivityReference.get();
            if (activity != null) {
                UIUtils.cancelProgressDialog();
                UIUtils.showToast(activity, msg.what == PLAYBACK_SUCCESS ? R.string.playback_success
                        : R.string.playback_fail);
            }
        }
    }
}
