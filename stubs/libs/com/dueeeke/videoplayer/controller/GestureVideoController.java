// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A controller that seeks with horizontal swipes: slideToChangePosition works out a target and
 * lifting the finger seeks there (mNeedSeek). Taps go to the GestureDetector in mGestureDetector.
 */
public abstract class GestureVideoController extends BaseVideoController {

    protected GestureDetector mGestureDetector;
    protected AudioManager mAudioManager;
    protected boolean mIsGestureEnabled = true;
    protected int mStreamVolume;
    protected float mBrightness;
    protected int mPosition;
    protected boolean mNeedSeek;

    public GestureVideoController(Context context) {
        super(context);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The listener is an empty SimpleOnGestureListener, so taps and scrolls do nothing here
        // and nothing calls slideToChangePosition. The library gives it a listener of its own that
        // shows or hides the controls and seeks on scroll.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean detected = mGestureDetector != null && mGestureDetector.onTouchEvent(event);
        if (!detected && event.getAction() == MotionEvent.ACTION_UP && mNeedSeek) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(mPosition);
            }
            mNeedSeek = false;
        }
        return super.onTouchEvent(event);
    }

    /** Turns a horizontal swipe of deltaX pixels into a target position (a full width is two minutes). */
    protected void slideToChangePosition(float deltaX) {
        if (mMediaPlayer == null) {
            return;
        }
        deltaX = -deltaX;
        int width = getMeasuredWidth();
        if (width <= 0) {
            return;
        }
        int duration = (int) mMediaPlayer.getDuration();
        int currentPosition = (int) mMediaPlayer.getCurrentPosition();
        int position = (int) (deltaX / width * 120000 + currentPosition);
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        mPosition = position;
        mNeedSeek = true;
    }
}
