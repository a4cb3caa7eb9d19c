/*
 * Extends IjkVideoView with its own view setup: a plain full-size container that is transparent
 * inline and black only in full screen. It exposes the attached controller through a getter, and
 * checkNetwork always reports false. On release it also clears the completion listener of a
 * CustomVideoController so it no longer fires.
 */
package com.cybetix.witty.home.widget.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cybetix.witty.home.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;

public class CustomVideoView extends IjkVideoView {
    public CustomVideoView(@NonNull Context context) {
        super(context);
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseVideoController getVideoController() {
        return mVideoController;
    }


    @Override
    protected void initView() {
        // The container fills the view, since -1 is MATCH_PARENT, and starts transparent. A
        // separate view carries the system UI flags.
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        LayoutParams params = new LayoutParams(-1, -1);
        addView(mPlayerContainer, params);
        mHideNavBarView = new View(getContext());
        mHideNavBarView.setSystemUiVisibility(5126);
    }

    @Override
    protected boolean checkNetwork() {
        return false;
    }

    @Override
    public void startFullScreen() {
        mPlayerContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        super.startFullScreen();
    }

    @Override
    public void stopFullScreen() {
        mPlayerContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        super.stopFullScreen();
    }

    @Override
    public void release() {
        super.release();
        // Only a CustomVideoController has a completion listener to clear; other controllers are
        // left as they are.
        if (mVideoController != null && mVideoController instanceof CustomVideoController) {
            ((CustomVideoController) mVideoController).setVideoPlayCompleteListener(null);
        }
    }
}
