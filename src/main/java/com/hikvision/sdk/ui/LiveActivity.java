/*
 * Plays live video from the camera passed in the intent extra "Camera" into a CustomSurfaceView on
 * SDK play window 1, and offers stop, snapshot, recording, audio, two-way talk, digital zoom and
 * pan/tilt/zoom (PTZ) control over that stream. A PTZ command code is kept in mPtzCommand. It is
 * set either by four radio groups that behave as one choice, or by swipe and pinch gestures in
 * onTouchEvent. It is then sent as START/STOP by ptzBtnOnClick or by CameraControl, which share
 * the mIsPtzStart flag. Results of starting the stream and opening talk arrive in SDK callbacks
 * and are posted to MyHandler, which updates toasts, buttons and flags on the main thread. A
 * successful live_start sets isLiveStart, which capture, zoom, recording, audio and the PTZ panel
 * check before acting.
 */
package com.hikvision.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.CustomRect;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.FileUtils;
import com.hikvision.sdk.utils.UIUtils;
import com.hikvision.sdk.widget.CustomSurfaceView;
import com.garnovik.app.LPSZHZJ.R;

import java.lang.ref.WeakReference;

/**
 * 实时视频预览
 */
public class LiveActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    SurfaceHolder.Callback {
    /**
     * Render target handed to startLiveOpt. While zoom is on, its OnZoomListener also supplies the
     * original and current rectangles passed to zoomLiveOpt.
     */
    private CustomSurfaceView mSurfaceView = null;

    /**
     * Set true or false in the startLiveOpt callbacks on the worker thread. It is cleared when
     * stopLiveOpt returns true, from the stop button or from surfaceDestroyed.
     */
    private boolean isLiveStart;

    /**
     * True while a zoom listener is installed on mSurfaceView; the zoom button flips it each tap.
     */
    private boolean isZoom = false;

    /**
     * Stream choice: 1, 2 or 3 from getStreamType. It is read only when live_start calls
     * startLiveOpt, so a change applies to the next start.
     */
    private int mStreamType = 1;

    /**
     * Set true only when startLiveRecordOpt returns 1009. It decides whether the record button
     * starts or stops recording.
     */
    private boolean mIsRecord;

    /**
     * Changes only when the SDK call for the requested change returns true, except that a failed
     * start also writes false.
     */
    private boolean mIsAudioOpen; // 是否打开音频
    private Button mAudioBtn; // 语音

    // 云台
    private LinearLayout mPtzLayout; // 云台布局
    /**
     * Same view as R.id.zoom, whose click listener is already set above. Its label switches
     * between the on and off zoom states.
     */
    private Button mZoom;
    /**
     * Its label follows mIsPtzStart as ptzBtnOnClick flips it.
     */
    private Button mPtzBtn;
    /**
     * The four PTZ groups act as one selection: a change in any one clears the other three in
     * getPtz*Command.
     */
    private RadioGroup mPtzRadioGroup;
    private RadioGroup mPtzTwoRadioGroup;
    private RadioGroup mPtzThreeRadioGroup;
    private RadioGroup mPtzFourRadioGroup;
    /**
     * Preset number for commands 8, 9 and 39. ptzBtnOnClick accepts only 1 to 256 after trimming.
     */
    private EditText mPresetEdit;
    private RelativeLayout mZoomLayout;
    /**
     * Arrow and zoom overlays shown during touch control. showImageVisibility picks one,
     * hideImageVisibility hides all.
     */
    private ImageView mLeftImg;
    private ImageView mRightImg;
    private ImageView mUpImg;
    private ImageView mDownImg;
    private ImageView mLeftUpImg;
    private ImageView mRightUpImg;
    private ImageView mLeftDownImg;
    private ImageView mRightDownImg;
    private ImageView mZoomImg;

    /**
     * Null when the intent carries no "Camera" extra. live_start then reports failure without
     * calling the SDK.
     */
    private SubResourceNodeBean mCamera = null;

    /**
     * Created in initData on the main thread, so messages posted from SDK callbacks are handled on
     * the UI thread.
     */
    private Handler mHandler = null;

    /**
     * SDK calls here use window 1, through this field.
     */
    private int PLAY_WINDOW_ONE = 1;

    /**
     * True between a START and the next STOP. It is shared by ptzBtnOnClick and CameraControl, so
     * a start from one path makes the other path's start a no-op until a STOP goes out.
     */
    private boolean mIsPtzStart; // 是否启动云台
    /**
     * Written by the PTZ radio groups and by gestures. initView starts it at 21, the value the up
     * button also sets.
     */
    private int mPtzCommand; // 云台命令

    /**
     * what codes read by MyHandler. 1 and 2 carry the live start result, 3 and 4 the talk open
     * result, and 5 the close of talk.
     */
    private static final int GET_CAMERA_INFO_SUCCESS = 1;
    private static final int GET_CAMERA_INFO_FAILURE = 2;
    private static final int OPEN_TALK_FAILURE = 3;
    private static final int OPEN_TALK_SUCCESS = 4;

    private static final int CLOSE_TALK_SUCCESS = 5;

    /**
     * Only MyHandler changes this flag, after a talk result message.
     */
    private boolean mIsTalkOpen;

    private Button mRecordBtn; // 录像按钮
    private Button mTalkBtn; // 对讲按钮

    /**
     * Count returned by getTalkChannelsOpt. A value of 0 or less stops talk; more than 1 opens the
     * channel dialog with buttons 1 to this count.
     */
    private int talkChannels; // 语音对讲的通道数
    /**
     * 1-based channel passed to openLiveTalkOpt. It is fixed at 1 when only one channel exists.
     */
    private int channelNo; // 语音对讲的通道号
    /**
     * Tag of the last checked dialog button as a string. It stays null until a choice is made and
     * keeps its value after the dialog closes.
     */
    private String channelNoTemp; // 临时的语音通道号
    /**
     * Shown and hidden opposite to mPtzLayout by optControlLayout.
     */
    private LinearLayout mPreviewLayout; // 播放视图布局

    /**
     * Screen position of the last single-finger ACTION_DOWN. Every MOVE measures its offset from
     * here, not from the previous MOVE.
     */
    private float single_x = 0,single_y = 0; //单手指
    /**
     * Offset in pixels that an axis must strictly exceed to count as a swipe in that direction.
     */
    private final int FLING_MIN_DISTANCE = 200; //将手指移动的距离
    /**
     * Finger distance recorded at the second finger's ACTION_POINTER_DOWN. Later two-finger MOVEs
     * compare against it.
     */
    private double nLenStart; //两指距离大小
    /**
     * Animation frame index cycling 1, 2, 3. PlayAnimation advances it once per touch event, not
     * by time.
     */
    private int imgNum = 1; //播放动画的张数
    /**
     * Gate for onTouchEvent. Only the show_ptz button writes it, true when live and false
     * otherwise; hide_ptz leaves it unchanged.
     */
    private boolean isControl; //是否可以控制云台

    /**
     * The layout must be set before initView looks up views. initData runs first, but initView
     * does not read what it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_live);
        initData();
        initView();
    }

    /**
     * The activity's only source of the camera is this intent extra. Without it mCamera stays
     * null.
     */
    private void initData() {
        mCamera = (SubResourceNodeBean) getIntent().getSerializableExtra("Camera");

        mHandler = new MyHandler(this);
    }

    private void initView() {

        mPreviewLayout = (LinearLayout) findViewById(R.id.ll_preview_control);

        mSurfaceView = (CustomSurfaceView) this.findViewById(R.id.surfaceView);
        // Registering the callback makes surfaceDestroyed stop playback on window 1 when the
        // surface goes away.
        mSurfaceView.getHolder().addCallback(this);

        findViewById(R.id.live_start).setOnClickListener(this);
        findViewById(R.id.live_stop).setOnClickListener(this);
        findViewById(R.id.live_capture).setOnClickListener(this);
        findViewById(R.id.zoom).setOnClickListener(this);

        mRecordBtn = (Button) this.findViewById(R.id.liveRecordBtn);
        mRecordBtn.setOnClickListener(this);
        mRecordBtn.setText("录像");

        mAudioBtn = (Button) this.findViewById(R.id.liveAudioBtn);
        mAudioBtn.setOnClickListener(this);
        mAudioBtn.setText(R.string.start_Audio);

        mTalkBtn = (Button) this.findViewById(R.id.liveTalkBtn);
        mTalkBtn.setOnClickListener(this);
        mTalkBtn.setText(R.string.start_Talk);

        // 码流类型选择Group
        RadioGroup mRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Default stream type 1, the value getStreamType gives the main_hing_Radio button.
        mStreamType = 1;

        // 云台信息
        mPtzLayout = (LinearLayout) this.findViewById(R.id.ll_ptz_control);
        findViewById(R.id.show_ptz).setOnClickListener(this);
        findViewById(R.id.hide_ptz).setOnClickListener(this);

        // 云台控制按钮
        mPtzBtn = (Button) this.findViewById(R.id.ptz_start);
        mPtzBtn.setOnClickListener(this);

        mPtzRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_ptz);
        mPtzRadioGroup.setOnCheckedChangeListener(this);
        mPtzTwoRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_ptz_two);
        mPtzTwoRadioGroup.setOnCheckedChangeListener(this);
        mPtzThreeRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_ptz_three);
        mPtzThreeRadioGroup.setOnCheckedChangeListener(this);
        mPtzFourRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_ptz_four);
        mPtzFourRadioGroup.setOnCheckedChangeListener(this);
        // 预置点编号
        mPresetEdit = (EditText) this.findViewById(R.id.et_preset);
        // Default command 21, which is also the up button's value. The other three groups are
        // cleared so only one PTZ choice can appear selected.
        mPtzCommand = 21;
        mPtzTwoRadioGroup.clearCheck();
        mPtzThreeRadioGroup.clearCheck();
        mPtzFourRadioGroup.clearCheck();

        mZoom = (Button) this.findViewById(R.id.zoom);
        mZoom.setOnClickListener(this);

        mLeftImg = (ImageView) this.findViewById(R.id.live_left_img);
        mRightImg = (ImageView) this.findViewById(R.id.live_right_img);
        mUpImg = (ImageView) this.findViewById(R.id.live_up_img);
        mDownImg = (ImageView) this.findViewById(R.id.live_down_img);
        mLeftUpImg = (ImageView) this.findViewById(R.id.live_left_up_img);
        mRightUpImg = (ImageView) this.findViewById(R.id.live_right_up_img);
        mLeftDownImg = (ImageView) this.findViewById(R.id.live_left_down_img);
        mRightDownImg = (ImageView) this.findViewById(R.id.live_right_down_img);
        mZoomLayout = (RelativeLayout) this.findViewById(R.id.live_zoom_layout);
        mZoomImg = (ImageView) this.findViewById(R.id.live_zoom_img);
        // All overlays start hidden; a gesture shows one.
        hideImageVisibility();
    }

    /**
     * Turns gestures into PTZ commands while isControl is set. One finger: the offset from the
     * ACTION_DOWN point picks a direction, and then the overlay, animation frame and a START are
     * issued; lifting the finger sends STOP. Two fingers: the change in distance between them
     * picks zoom in (11) or zoom out (12). It returns false on every path, so the event is
     * reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isControl) {
            return false;
        }

        //获得触屏的手指个数
        int nCnt = event.getPointerCount();
        if (nCnt == 1) {
            Log.i("info", "onTouchEvent: 1个手指");
            // With one pointer the raw action equals the masked action, so no ACTION_MASK is
            // needed here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                single_x = event.getX();
                single_y = event.getY();
                Log.i("info", "onTouchEvent: 1个手指按下");
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Log.i("info", "onTouchEvent: 手指移动");
                float curr_x = event.getX();
                float curr_y = event.getY();
                // Diagonals are tested first and need both axes past 200 px. Example: down at
                // (500,500), move to (250,250) matches left-up.
                if (single_x - curr_x > FLING_MIN_DISTANCE && single_y - curr_y > FLING_MIN_DISTANCE){
                    Log.i("info", "onTouchEvent: 向左上滚动");
                    mPtzCommand = 25;
                } else if(single_x - curr_x > FLING_MIN_DISTANCE && curr_y - single_y > FLING_MIN_DISTANCE){
                    Log.i("info", "onTouchEvent: 向左下滚动");
                    mPtzCommand = 27;
                } else if(curr_x - single_x > FLING_MIN_DISTANCE && single_y - curr_y > FLING_MIN_DISTANCE){
                    Log.i("info", "onTouchEvent: 向右上滚动");
                    mPtzCommand = 26;
                } else if(curr_x - single_x > FLING_MIN_DISTANCE && curr_y - single_y > FLING_MIN_DISTANCE){
                    Log.i("info", "onTouchEvent: 向右下滚动");
                    mPtzCommand = 28;
                } else if (single_x - curr_x > FLING_MIN_DISTANCE) {
                    Log.i("info", "onTouchEvent: 向左滚动");
                    mPtzCommand = 23;
                } else if (curr_x - single_x > FLING_MIN_DISTANCE) {
                    Log.i("info", "onTouchEvent: 向右滚动");
                    mPtzCommand = 24;
                } else if (curr_y - single_y > FLING_MIN_DISTANCE) {
                    Log.i("info", "onTouchEvent: 向下滚动");
                    mPtzCommand = 22;
                } else if (single_y - curr_y > FLING_MIN_DISTANCE) {
                    Log.i("info", "onTouchEvent: 向上滚动");
                    mPtzCommand = 21;
                } else {
                    hideImageVisibility();
                    return false;
                }
                // CameraControl sends only when the started state changes, so the many MOVE events
                // of one swipe produce one START. Later changes to mPtzCommand during the swipe
                // send nothing new.
                showImageVisibility();
                PlayAnimation();
                CameraControl(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i("info", "onTouchEvent: 手指抬起");
                // STOP goes out with whatever mPtzCommand holds now, which is the last direction
                // the swipe chose.
                hideImageVisibility();
                CameraControl(false);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.i("info", "onTouchEvent: 手势取消");
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                Log.i("info", "onTouchEvent: 手指移出边界");
            }
        } else if (nCnt == 2) {
            // ACTION_MASK strips the pointer index that Android packs into POINTER_DOWN and
            // POINTER_UP actions; without it these comparisons would fail for the second finger.
            if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
                Log.i("info", "onTouchEvent: 2个手指按下");
                // Coordinates are truncated to int before the distance is taken. Example: fingers
                // at (100,100) and (400,500) give 300 and 400, so the distance is 500.
                int xlen = Math.abs((int)event.getX(0) - (int)event.getX(1));
                int ylen = Math.abs((int)event.getY(0) - (int)event.getY(1));
                nLenStart = Math.sqrt((double)xlen*xlen + (double)ylen*ylen);
            } else if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == nCnt) {
                Log.i("info", "onTouchEvent: 2个手指按下移动");
                int xlen = Math.abs((int)event.getX(0) - (int)event.getX(1));
                int ylen = Math.abs((int)event.getY(0) - (int)event.getY(1));
                double nLenEnd = Math.sqrt((double)xlen*xlen + (double)ylen*ylen);
                // Any growth zooms in, and equal or smaller zooms out. Example: start 500, now 600
                // gives 11; now 500 gives 12.
                if (nLenEnd > nLenStart) {
                    Log.i("info", "onTouchEvent: 放大");
                    mPtzCommand = 11;
                } else {
                    Log.i("info", "onTouchEvent: 缩小");
                    mPtzCommand = 12;
                }
                showImageVisibility();
                PlayAnimation();
                CameraControl(true);
            } else if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == nCnt) {
                Log.i("info", "onTouchEvent: 2个手指抬起");
                hideImageVisibility();
                CameraControl(false);
            }
        }
        return false;
    }

    /**
     * Hides all nine overlays, including the diagonal arrows that showImageVisibility never shows.
     */
    private void hideImageVisibility() {
        mLeftImg.setVisibility(View.GONE);
        mRightImg.setVisibility(View.GONE);
        mUpImg.setVisibility(View.GONE);
        mDownImg.setVisibility(View.GONE);
        mLeftUpImg.setVisibility(View.GONE);
        mRightUpImg.setVisibility(View.GONE);
        mLeftDownImg.setVisibility(View.GONE);
        mRightDownImg.setVisibility(View.GONE);
        mZoomImg.setVisibility(View.GONE);
    }

    /**
     * Makes visible only the overlay matching mPtzCommand and hides the rest. For 21 to 24 it
     * shows the arrow, for 11 or 12 the zoom image. For diagonals 25 to 28 and for button-only
     * codes no image is made visible.
     */
    private void showImageVisibility() {
        if (mPtzCommand == 21) {
            mUpImg.setVisibility(View.VISIBLE);
        } else {
            mUpImg.setVisibility(View.GONE);
        }

        if (mPtzCommand == 23) {
            mLeftImg.setVisibility(View.VISIBLE);
        } else {
            mLeftImg.setVisibility(View.GONE);
        }

        if (mPtzCommand == 24) {
            mRightImg.setVisibility(View.VISIBLE);
        } else {
            mRightImg.setVisibility(View.GONE);
        }

        if (mPtzCommand == 22) {
            mDownImg.setVisibility(View.VISIBLE);
        } else {
            mDownImg.setVisibility(View.GONE);
        }

        if (mPtzCommand == 11 || mPtzCommand == 12) {
            mZoomImg.setVisibility(View.VISIBLE);
        } else {
            mZoomImg.setVisibility(View.GONE);
        }
    }
    /**
     * Sends START or STOP for mPtzCommand with the flag true and value 256, the same pair
     * ptzBtnOnClick uses for non-preset commands. A call that repeats the current state returns at
     * once. The flag is updated before the SDK answers, and the callbacks only log, so a failed
     * START still counts as started.
     */
    private void CameraControl(boolean isStart) {
        if (mIsPtzStart == isStart) {
            return;
        }
        Log.i("info", "mPtzCommand: " + mPtzCommand);
        mIsPtzStart = isStart;
        if (isStart) {
            Log.i("info", "CameraControl: 开始云台操作");
            VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "START", mPtzCommand, 256,
                    new OnVMSNetSDKBusiness() {

                        @Override
                        public void onSuccess(Object obj) {
                            Log.i("info", "CameraControl: 云台操作成功");
                        }

                        @Override
                        public void onFailure() {
                            Log.i("info", "CameraControl: 云台操作失败");
                        }
                    });
        } else {
            Log.i("info", "CameraControl: 停止云台操作");
            VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "STOP", mPtzCommand, 256,
                    new OnVMSNetSDKBusiness() {

                        @Override
                        public void onSuccess(Object obj) {
                            Log.i("info", "CameraControl: 停止操作成功");
                        }

                        @Override
                        public void onFailure() {
                            Log.i("info", "CameraControl: 停止操作失败");
                        }
                    });
        }
    }

    /**
     * Steps imgNum before drawing, so from 1 the first call shows frame 2, then 3, then 1. Only
     * codes 21 to 24, 11 and 12 have frames; other codes change no image.
     */
    private void PlayAnimation() {
        imgNum++;
        if (imgNum > 3) {
            imgNum = 1;
        }
        switch (mPtzCommand) {
            case 21:
                if (imgNum == 1) {
                    mUpImg.setImageResource(R.drawable.up_1_2x);
                } else if (imgNum == 2) {
                    mUpImg.setImageResource(R.drawable.up_2_2x);
                } else {
                    mUpImg.setImageResource(R.drawable.up_3_2x);
                }
                break;
            case 22:
                if (imgNum == 1) {
                    mDownImg.setImageResource(R.drawable.down_1_2x);
                } else if (imgNum == 2) {
                    mDownImg.setImageResource(R.drawable.down_2_2x);
                } else {
                    mDownImg.setImageResource(R.drawable.down_3_2x);
                }
                break;
            case 23:
                if (imgNum == 1) {
                    mLeftImg.setImageResource(R.drawable.left_1_2x);
                } else if (imgNum == 2) {
                    mLeftImg.setImageResource(R.drawable.left_2_2x);
                } else {
                    mLeftImg.setImageResource(R.drawable.left_3_2x);
                }
                break;
            case 24:
                if (imgNum == 1) {
                    mRightImg.setImageResource(R.drawable.right_1_2x);
                } else if (imgNum == 2) {
                    mRightImg.setImageResource(R.drawable.right_2_2x);
                } else {
                    mRightImg.setImageResource(R.drawable.right_3_2x);
                }
                break;
            case 11:
                if (imgNum == 1) {
                    mZoomImg.setImageResource(R.drawable.focus_amplify_1_2x);
                } else if (imgNum == 2) {
                    mZoomImg.setImageResource(R.drawable.focus_amplify_2_2x);
                } else {
                    mZoomImg.setImageResource(R.drawable.focus_amplify_3_2x);
                }
                break;
            case 12:
                if (imgNum == 1) {
                    mZoomImg.setImageResource(R.drawable.focus_lessen_1_2x);
                } else if (imgNum == 2) {
                    mZoomImg.setImageResource(R.drawable.focus_lessen_2_2x);
                } else {
                    mZoomImg.setImageResource(R.drawable.focus_lessen_3_2x);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches every button of the screen. Most actions first require isLiveStart and otherwise
     * show a dialog and return. Talk is the only action here that does not check it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_start:
                // The failure message also calls cancelProgressDialog, though no dialog was shown
                // on this path.
                if (mCamera == null) {
                    mHandler.sendEmptyMessage(GET_CAMERA_INFO_FAILURE);
                } else {
                    // The loading dialog stays up until MyHandler gets the success or failure
                    // message and cancels it.
                    UIUtils.showLoadingProgressDialog(LiveActivity.this, R.string.loading_process_tip);
                    new Thread() {
                        public void run() {
                            // Looper.prepare() gives this worker thread a message queue and
                            // Looper.loop() then blocks until the result arrives, which quits
                            // the loop and so ends the thread.
                            Looper.prepare();
                            final Looper looper = Looper.myLooper();
                            // mCamera and mStreamType are read on the worker thread at call time,
                            // so the stream type chosen before tapping start is the one used.
                            VMSNetSDK.getInstance().startLiveOpt(PLAY_WINDOW_ONE, mCamera.getSysCode(),
                                    mSurfaceView, mStreamType, new OnVMSNetSDKBusiness() {

                                        @Override
                                        public void onSuccess(Object obj) {
                                            // The callbacks touch no views and post to mHandler,
                                            // so the toast and dialog work run on the main thread.
                                            mHandler.sendEmptyMessage(GET_CAMERA_INFO_SUCCESS);
                                            isLiveStart = true;
                                            looper.quit();
                                        }

                                        @Override
                                        public void onFailure() {
                                            mHandler.sendEmptyMessage(GET_CAMERA_INFO_FAILURE);
                                            isLiveStart = false;
                                            looper.quit();
                                        }
                                    });
                            Looper.loop();
                        }
                    }.start();
                }
                break;
            case R.id.live_stop:
                // isLiveStart is cleared only when the SDK reports success.
                boolean stopLiveResult = VMSNetSDK.getInstance().stopLiveOpt(PLAY_WINDOW_ONE);
                // On a false return nothing is shown and the flag stays as it was.
                if (stopLiveResult) {
                    UIUtils.showToast(LiveActivity.this, R.string.live_stop_success);
                    isLiveStart = false;
                }
                break;
            case R.id.live_capture:
                if (!isLiveStart) {
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("请先点击【播放】按钮，打开视频后再进行抓拍。")
                            .setPositiveButton("知道", null).show();
                    return;
                }
                // Each snapshot gets a unique name from the current time in milliseconds, written
                // to the picture directory from FileUtils.
                int opt =
                        VMSNetSDK.getInstance().captureLiveOpt(PLAY_WINDOW_ONE,
                                FileUtils.getPictureDirPath().getAbsolutePath(), "Picture"
                                                + System.currentTimeMillis() + ".jpg");
                // Only return codes 1004 to 1007 give a toast; any other code gives no feedback.
                switch (opt) {
                    case 1007:
                        UIUtils.showToast(LiveActivity.this, R.string.capture_success);
                        break;
                    case 1006:
                        UIUtils.showToast(LiveActivity.this, R.string.capture_fail);
                        break;
                    case 1005:
                        UIUtils.showToast(LiveActivity.this, R.string.sd_card_not_enough);
                        break;
                    case 1004:
                        UIUtils.showToast(LiveActivity.this, R.string.sd_card_fail);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.zoom:
                if (!isLiveStart) {
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("请先点击【播放】按钮，打开视频后再进行缩放。")
                            .setPositiveButton("知道", null).show();
                    return;
                }
                // Turning zoom on installs a listener that passes each rectangle change to
                // zoomLiveOpt with true. Turning it off removes the listener first, so no change
                // is forwarded after zoomLiveOpt is called with false and null rectangles.
                if (!isZoom) {
                    mSurfaceView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {

                        @Override
                        public void onZoomChange(CustomRect original, CustomRect current) {
                            VMSNetSDK.getInstance().zoomLiveOpt(PLAY_WINDOW_ONE, true, original,
                                    current);
                        }
                    });
                    isZoom = true;
                    mZoom.setText("关闭缩放");
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("用手指捏合触摸屏幕, 可以放大或缩小屏幕画面。")
                            .setPositiveButton("知道", null).show();
                } else {
                    mSurfaceView.setOnZoomListener(null);
                    VMSNetSDK.getInstance().zoomLiveOpt(PLAY_WINDOW_ONE, false, null, null);
                    isZoom = false;
                    mZoom.setText("缩放");
                }
                break;
            case R.id.show_ptz:
                // Shows the PTZ panel and enables touch control while the live view is running.
                if (isLiveStart) {
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("用手指在屏幕上滑动或捏合,可以移动摄像头及变换远近焦距。")
                            .setPositiveButton("知道", null).show();
                    optControlLayout(true);
                    isControl = true;
                } else {
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("请先点击【播放】按钮，打开视频后再控制。")
                            .setPositiveButton("知道", null).show();
                    // When not live, the tap also turns touch control off, and the panel is not
                    // shown.
                    isControl = false;
                }
                break;
            case R.id.hide_ptz:
                // Only swaps the layouts; isControl keeps its value, so swipes can still drive the
                // camera with the panel hidden.
                optControlLayout(false);
                break;
            case R.id.ptz_start:
                ptzBtnOnClick();
                break;
            case R.id.liveRecordBtn:
                if (!isLiveStart) {
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("请先点击【播放】按钮，打开视频后再进行录像。")
                            .setPositiveButton("知道", null).show();
                    return;
                }
                // The file name uses the current time in milliseconds, so each recording goes to a
                // new .mp4 in the video directory.
                if (!mIsRecord) {
                    int recordOpt =
                            VMSNetSDK.getInstance().startLiveRecordOpt(
                                    PLAY_WINDOW_ONE,
                                    FileUtils.getVideoDirPath().getAbsolutePath(),
                                    "Video" + System.currentTimeMillis() + ".mp4");

                    // For 1005, 1004 and unknown codes mIsRecord keeps its value; only 1009 and
                    // 1008 write it.
                    switch (recordOpt) {
                        case 1009:
                            mIsRecord = true;
                            UIUtils.showToast(LiveActivity.this, R.string.start_record_success);
                            mRecordBtn.setText(R.string.stop_record);
                            break;
                        case 1008:
                            mIsRecord = false;
                            UIUtils.showToast(LiveActivity.this, R.string.start_record_fail);
                            break;
                        case 1005:
                            UIUtils.showToast(LiveActivity.this, R.string.sd_card_not_enough);
                            break;
                        case 1004:
                            UIUtils.showToast(LiveActivity.this, R.string.sd_card_fail);
                            break;
                        default:
                            break;
                    }
                } else {
                    // The result of stopLiveRecordOpt is not checked. State and label are reset
                    // however the call ends.
                    VMSNetSDK.getInstance().stopLiveRecordOpt(PLAY_WINDOW_ONE);
                    mIsRecord = false;
                    UIUtils.showToast(LiveActivity.this, R.string.stop_record_success);
                    mRecordBtn.setText(R.string.start_record);
                }
                break;
            case R.id.liveTalkBtn:
                // Closing always posts CLOSE_TALK_SUCCESS, whatever closeLiveTalkOpt did, so the
                // button returns to its start label.
                if (mIsTalkOpen) {
                    VMSNetSDK.getInstance().closeLiveTalkOpt(PLAY_WINDOW_ONE);
                    mHandler.sendEmptyMessage(CLOSE_TALK_SUCCESS);
                    return;
                }
                // 获取语音对讲通道号
                talkChannels = VMSNetSDK.getInstance().getTalkChannelsOpt(PLAY_WINDOW_ONE);
                if (talkChannels <= 0) {
                    UIUtils.showToast(this, R.string.no_Talk_channels);
                    return;
                } else if (talkChannels > 1) {
                    // 通道数大于1时，弹出通道选择窗口
                    showChannelSelectDialog();
                    return;
                }
                // 只有一个语音通道，直接进行语音对讲
                this.channelNo = 1;
                startTalk();
                break;

            case R.id.liveAudioBtn:
                if (!isLiveStart) {
                    new AlertDialog.Builder(this).setTitle("系统提示")
                            .setMessage("请先点击【播放】按钮，打开视频后再开启声音。")
                            .setPositiveButton("知道", null).show();
                    return;
                }
                // Stopping changes state only when the SDK returns true. Starting writes the state
                // and label on both outcomes.
                if (mIsAudioOpen) {
                    boolean audioOpt = VMSNetSDK.getInstance().stopLiveAudioOpt(PLAY_WINDOW_ONE);
                    if (audioOpt) {
                        mIsAudioOpen = false;
                        UIUtils.showToast(LiveActivity.this, R.string.stop_Audio);
                        mAudioBtn.setText(R.string.start_Audio);
                    }
                } else {
                    boolean ret = VMSNetSDK.getInstance().startLiveAudioOpt(PLAY_WINDOW_ONE);
                    if (!ret) {
                        mIsAudioOpen = false;
                        UIUtils.showToast(LiveActivity.this, R.string.start_Audio_fail);
                        mAudioBtn.setText(R.string.start_Audio);
                    } else {
                        mIsAudioOpen = true;
                        UIUtils.showToast(LiveActivity.this, R.string.start_Audio_success);
                        mAudioBtn.setText(R.string.stop_Audio);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 云台控制
     */
    private void ptzBtnOnClick() {
        // Toggles PTZ by mIsPtzStart. Preset commands 8, 9 and 39 need the number from
        // mPresetEdit; they are sent with the flag false and that number on a new thread. Other
        // commands are sent with true and 256 on the calling thread. The flag and label flip right
        // after sending, not when the callback reports. Example: entry " 12 " is trimmed and
        // accepted; "0" or "257" shows the range toast and returns with no state change.
        if (mIsPtzStart) {
            // 预置点命令（设置、删除、调用）需要预置点编号
            if (mPtzCommand == 8
                    || mPtzCommand == 9
                    || mPtzCommand == 39) {
                String point = mPresetEdit.getText().toString().trim();
                if (point.length() <= 0) {
                    Toast.makeText(this, R.string.set_preset, Toast.LENGTH_SHORT).show();
                    return;
                }
                Integer pointNum = Integer.valueOf(point);
                if (pointNum <= 0 || pointNum > 256) {
                    Toast.makeText(this, R.string.preset_range, Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 停止云台控制
                        VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, false, "STOP",
                                mPtzCommand, pointNum, new OnVMSNetSDKBusiness() {

                                    @Override
                                    public void onSuccess(Object obj) {
                                        Toast.makeText(LiveActivity.this, R.string.ptz_success,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure() {
                                        Toast.makeText(LiveActivity.this, R.string.ptz_fail,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).start();
            } else {
                // 停止云台控制
                VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "STOP",
                        mPtzCommand, 256, new OnVMSNetSDKBusiness() {

                            @Override
                            public void onSuccess(Object obj) {
                                Toast.makeText(LiveActivity.this, R.string.ptz_success,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(LiveActivity.this, R.string.ptz_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            // Reached for both preset and plain commands once the send has started. The STOP
            // result does not affect the reset.
            mIsPtzStart = false;
            mPtzBtn.setText(R.string.start_ptz);
        } else {
            // 预置点命令（设置、删除、调用）需要预置点编号
            if (mPtzCommand == 8
                    || mPtzCommand == 9
                    || mPtzCommand == 39) {
                String point = mPresetEdit.getText().toString().trim();
                if (point.length() <= 0) {
                    Toast.makeText(this, R.string.set_preset, Toast.LENGTH_SHORT).show();
                    return;
                }
                Integer pointNum = Integer.valueOf(point);
                if (pointNum <= 0 || pointNum > 256) {
                    Toast.makeText(this, R.string.preset_range, Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, false, "START",
                                mPtzCommand, pointNum, new OnVMSNetSDKBusiness() {

                                    @Override
                                    public void onSuccess(Object obj) {
                                        Toast.makeText(LiveActivity.this, R.string.ptz_success,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure() {
                                        Toast.makeText(LiveActivity.this, R.string.ptz_fail,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).start();
            } else {
                // 启动云台控制
                VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "START",
                        mPtzCommand, 256, new OnVMSNetSDKBusiness() {

                            @Override
                            public void onSuccess(Object obj) {
                                Toast.makeText(LiveActivity.this, R.string.ptz_success,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(LiveActivity.this, R.string.ptz_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            // Set before the SDK reports success. A failure toast leaves the button showing stop.
            mIsPtzStart = true;
            mPtzBtn.setText(R.string.stop_ptz);
        }
    }

    /**
     * Keeps exactly one of the two panels visible: true shows PTZ controls, false shows the
     * preview controls.
     */
    private void optControlLayout(boolean isShowPTZ) {
        if (isShowPTZ) {
            mPreviewLayout.setVisibility(View.GONE);
            mPtzLayout.setVisibility(View.VISIBLE);
        } else {
            mPreviewLayout.setVisibility(View.VISIBLE);
            mPtzLayout.setVisibility(View.GONE);
        }
    }

    // 对讲通道选择弹框
    private void showChannelSelectDialog() {
        // 返回一个Dialog对象
        final AlertDialog mChannelSelectDialog = new AlertDialog.Builder(this).create();
        // 必须将setContentView放在show方法后面
        mChannelSelectDialog.show();
        // Touches outside the dialog do not close it; only cancel or a confirmed choice does.
        mChannelSelectDialog.setCanceledOnTouchOutside(false);
        final Window window = mChannelSelectDialog.getWindow();

        window.setContentView(R.layout.dialog_channle_select);
        // 添加单选按钮
        RadioGroup channels = (RadioGroup) window.findViewById(R.id.rg_channels);
        for (int i = 1; i <= this.talkChannels; i++) {
            RadioButton rb = new RadioButton(window.getContext());
            rb.setTag(i);
            rb.setButtonDrawable(R.drawable.selector_radiobtn);
            String name = getResources().getString(R.string.analog_channel, i);
            rb.setText(name);
            rb.setPadding(0, 10, 10, 10);
            channels.addView(rb);
        }
        // groupOnCheckedChanged
        channels.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) window.findViewById(radioButtonId);
                // channelNoTemp is not cleared when the dialog closes, so a later dialog confirmed
                // with no new choice reuses the earlier channel.
                LiveActivity.this.channelNoTemp = rb.getTag().toString();
            }
        });
        // 取消按钮
        Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChannelSelectDialog.cancel();
            }
        });
        // 确定按钮
        Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未选择通道时不进行对讲
                if (LiveActivity.this.channelNoTemp == null) {
                    // The dialog stays open, so the user can still pick a channel or cancel.
                    return;
                }
                LiveActivity.this.channelNo =
                        Integer.valueOf(LiveActivity.this.channelNoTemp);
                startTalk();
                mChannelSelectDialog.cancel();
            }
        });
    }

    /**
     * 开启语音对讲
     */
    private void startTalk() {
        // The result arrives as a handler message, and mIsTalkOpen and the button label change
        // only when MyHandler handles it.
        VMSNetSDK.getInstance().openLiveTalkOpt(PLAY_WINDOW_ONE, this.channelNo,
                new OnVMSNetSDKBusiness() {
                    @Override
                    public void onFailure() {
                        mHandler.sendEmptyMessage(OPEN_TALK_FAILURE);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        mHandler.sendEmptyMessage(OPEN_TALK_SUCCESS);
                    }
                });
    }

    /**
     * Surface creation starts nothing; playback begins only from the live_start button.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // When the surface goes away, playback on window 1 is stopped, as by the stop button.
        boolean stopLiveResult = VMSNetSDK.getInstance().stopLiveOpt(PLAY_WINDOW_ONE);
        // If stopLiveOpt returns false, isLiveStart keeps its value and no toast is shown.
        if (stopLiveResult) {
            UIUtils.showToast(LiveActivity.this, R.string.live_stop_success);
            isLiveStart = false;
        }
    }

    /**
     * One listener serves the stream group and the four PTZ groups, routed by group id. Unknown
     * ids are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radioGroup:
                getStreamType(group);
                break;
            case R.id.radioGroup_ptz:
                getPtzCommand(group);
                break;
            case R.id.radioGroup_ptz_two:
                getPtzTwoCommand(group);
                break;
            case R.id.radioGroup_ptz_three:
                getPtzThreeCommand(group);
                break;
            case R.id.radioGroup_ptz_four:
                getPtzFourCommand(group);
                break;
            default:
                break;
        }
    }

    // 云台操作
    private void getPtzCommand(RadioGroup group) {
        mPtzTwoRadioGroup.setOnCheckedChangeListener(null);
        mPtzTwoRadioGroup.clearCheck();
        mPtzTwoRadioGroup.setOnCheckedChangeListener(this);
        mPtzThreeRadioGroup.setOnCheckedChangeListener(null);
        mPtzThreeRadioGroup.clearCheck();
        mPtzThreeRadioGroup.setOnCheckedChangeListener(this);
        mPtzFourRadioGroup.setOnCheckedChangeListener(null);
        mPtzFourRadioGroup.clearCheck();
        mPtzFourRadioGroup.setOnCheckedChangeListener(this);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_up:
                mPtzCommand = 21;
                break;
            case R.id.rb_down:
                mPtzCommand = 22;
                break;
            case R.id.rb_left:
                mPtzCommand = 23;
                break;
            case R.id.rb_right:
                mPtzCommand = 24;
                break;
            case R.id.rb_auto:
                mPtzCommand = 29;
                break;
            default:
                break;
        }
    }

    // 焦距
    private void getPtzTwoCommand(RadioGroup group) {
        mPtzRadioGroup.setOnCheckedChangeListener(null);
        mPtzRadioGroup.clearCheck();
        mPtzRadioGroup.setOnCheckedChangeListener(this);
        mPtzThreeRadioGroup.setOnCheckedChangeListener(null);
        mPtzThreeRadioGroup.clearCheck();
        mPtzThreeRadioGroup.setOnCheckedChangeListener(this);
        mPtzFourRadioGroup.setOnCheckedChangeListener(null);
        mPtzFourRadioGroup.clearCheck();
        mPtzFourRadioGroup.setOnCheckedChangeListener(this);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_focal_length_add:
                mPtzCommand = 11;
                break;
            case R.id.rb_focal_length_subtract:
                mPtzCommand = 12;
                break;
            case R.id.rb_focus_add:
                mPtzCommand = 13;
                break;
            case R.id.rb_focus_subtract:
                mPtzCommand = 14;
                break;
            default:
                break;
        }
    }

    // 光圈
    private void getPtzThreeCommand(RadioGroup group) {
        mPtzRadioGroup.setOnCheckedChangeListener(null);
        mPtzRadioGroup.clearCheck();
        mPtzRadioGroup.setOnCheckedChangeListener(this);
        mPtzTwoRadioGroup.setOnCheckedChangeListener(null);
        mPtzTwoRadioGroup.clearCheck();
        mPtzTwoRadioGroup.setOnCheckedChangeListener(this);
        mPtzFourRadioGroup.setOnCheckedChangeListener(null);
        mPtzFourRadioGroup.clearCheck();
        mPtzFourRadioGroup.setOnCheckedChangeListener(this);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_aperture_add:
                mPtzCommand = 15;
                break;
            case R.id.rb_aperture_subtract:
                mPtzCommand = 16;
                break;
            default:
                break;
        }
    }

    // 预置点
    private void getPtzFourCommand(RadioGroup group) {
        mPtzRadioGroup.setOnCheckedChangeListener(null);
        mPtzRadioGroup.clearCheck();
        mPtzRadioGroup.setOnCheckedChangeListener(this);
        mPtzTwoRadioGroup.setOnCheckedChangeListener(null);
        mPtzTwoRadioGroup.clearCheck();
        mPtzTwoRadioGroup.setOnCheckedChangeListener(this);
        mPtzThreeRadioGroup.setOnCheckedChangeListener(null);
        mPtzThreeRadioGroup.clearCheck();
        mPtzThreeRadioGroup.setOnCheckedChangeListener(this);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_preset_get:
                mPtzCommand = 39;
                break;
            case R.id.rb_preset_set:
                mPtzCommand = 8;
                break;
            case R.id.rb_preset_del:
                mPtzCommand = 9;
                break;
            default:
                break;
        }
    }

    /**
     * 码流类型
     *
     * @param group
     */
    private void getStreamType(RadioGroup group) {
        // Unknown or cleared selections keep the previous value. The value is used only when live
        // starts again.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.main_hing_Radio:
                mStreamType = 1;
                break;
            case R.id.main_standard_Radio:
                mStreamType = 2;
                break;
            case R.id.sub_Radio:
                mStreamType = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. If the activity is gone, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<LiveActivity> mActivityReference;

        MyHandler(LiveActivity activity) {
            mActivityReference = new WeakReference<LiveActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveActivity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Both live start results cancel the loading dialog shown by live_start before
                    // showing the toast.
                    case GET_CAMERA_INFO_SUCCESS:
                        UIUtils.cancelProgressDialog();
                        UIUtils.showToast(activity, R.string.rtsp_success);
                        break;
                    case GET_CAMERA_INFO_FAILURE:
                        UIUtils.cancelProgressDialog();
                        UIUtils.showToast(activity, R.string.rtsp_fail);
                        break;
                    case OPEN_TALK_FAILURE:
                        // Talk messages are the only place mIsTalkOpen and the talk button label
                        // change.
                        activity.mIsTalkOpen = false;
                        UIUtils.showToast(activity, R.string.start_Talk_fail);
                        activity.mTalkBtn.setText(R.string.start_Talk);
                        break;
                    case OPEN_TALK_SUCCESS:
                        activity.mIsTalkOpen = true;
                        UIUtils.showToast(activity, R.string.start_Talk_success);
                        activity.mTalkBtn.setText(R.string.stop_Talk);
                        break;
                    case CLOSE_TALK_SUCCESS:
                        activity.mIsTalkOpen = false;
                        UIUtils.showToast(activity, R.string.stop_Talk);
                        activity.mTalkBtn.setText(R.string.start_Talk);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
