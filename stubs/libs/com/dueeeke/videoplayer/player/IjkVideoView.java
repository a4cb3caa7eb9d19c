// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * A video view: a url, an IjkPlayer engine and a controller laid over it. A plain stand-in of the
 * player: nothing is decoded or drawn. start() runs through the states PREPARING, PREPARED,
 * PLAYING (resuming at the ProgressManager's saved position); the position then advances with the
 * clock until pause, release or stop. Full screen moves the player into the activity's decor view.
 */
public class IjkVideoView extends FrameLayout implements MediaPlayerControl {

    public static final int SCREEN_SCALE_DEFAULT = 0;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    protected FrameLayout mPlayerContainer;
    protected View mHideNavBarView;
    protected BaseVideoController mVideoController;
    protected IjkPlayer mMediaPlayer;
    protected ProgressManager mProgressManager;
    protected String mCurrentUrl;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected int mCurrentScreenScale = SCREEN_SCALE_DEFAULT;
    protected boolean mIsFullScreen;
    protected boolean mIsLocked;

    /** Position when playback last stopped moving, and the clock time it started moving again. */
    private long mPosition;
    private long mPlayingSince;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        mPlayerContainer = new FrameLayout(getContext());
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether playback must wait for the user because of a mobile network; the stand-in never waits. */
    protected boolean checkNetwork() {
        return false;
    }

    public void setUrl(String url) {
        mCurrentUrl = url;
    }

    public String getUrl() {
        return mCurrentUrl;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) {
                parent.removeView(controller);
            }
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayerState(mCurrentPlayerState);
            controller.setPlayState(mCurrentPlayState);
        }
    }

    public void setCustomMediaPlayer(IjkPlayer player) {
        mMediaPlayer = player;
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    public void addToVideoViewManager() {
        VideoViewManager.instance().setCurrentVideoPlayer(this);
    }

    public void setScreenScale(int screenScale) {
        mCurrentScreenScale = screenScale;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
    }

    @Override
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR
                || mCurrentPlayState == STATE_PLAYBACK_COMPLETED) {
            if (TextUtils.isEmpty(mCurrentUrl)) {
                setPlayState(STATE_ERROR);
                return;
            }
            if (checkNetwork()) {
                return;
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new IjkPlayer(getContext());
            }
            setPlayState(STATE_PREPARING);
            mMediaPlayer.initPlayer();
            setPlayState(STATE_PREPARED);
            mPosition = mProgressManager == null ? 0 : mProgressManager.getSavedProgress(mCurrentUrl);
            startMoving();
        } else if (mCurrentPlayState == STATE_PREPARED || mCurrentPlayState == STATE_PAUSED) {
            startMoving();
        }
    }

    private void startMoving() {
        mPlayingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        setKeepScreenOn(true);
    }

    private void stopMoving() {
        mPosition = getCurrentPosition();
        mPlayingSince = 0;
        setKeepScreenOn(false);
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            stopMoving();
            saveProgress();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            startMoving();
        }
    }

    public void stopPlayback() {
        saveProgress();
        stopMoving();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mPosition = 0;
        setPlayState(STATE_IDLE);
    }

    public void release() {
        saveProgress();
        stopMoving();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mPosition = 0;
        setPlayState(STATE_IDLE);
    }

    private void saveProgress() {
        if (mProgressManager != null && isInPlaybackState() && mCurrentPlayState != STATE_PLAYBACK_COMPLETED) {
            mProgressManager.saveProgress(mCurrentUrl, getCurrentPosition());
        }
    }

    private boolean isInPlaybackState() {
        return mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mPosition = 0;
            if (mProgressManager != null) {
                mProgressManager.saveProgress(mCurrentUrl, 0);
            }
        }
        mPlayingSince = 0;
        setPlayState(STATE_IDLE);
        long position = mPosition;
        start();
        if (!resetPosition) {
            mPosition = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public long getDuration() {
        // Always 0 in this stub, while the library returns the engine's duration. As a result,
        // GestureVideoController clamps every seek target to 0.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayingSince > 0) {
            return mPosition + SystemClock.uptimeMillis() - mPlayingSince;
        }
        return mPosition;
    }

    @Override
    public void seekTo(long pos) {
        mPosition = Math.max(0, pos);
        if (mPlayingSince > 0) {
            mPlayingSince = SystemClock.uptimeMillis();
        }
    }

    @Override
    public int getBufferedPercentage() {
        // Always 0 in this stub, while the library reports the engine's buffered percentage.
        return 0;
    }

    @Override
    public void setLock(boolean isLocked) {
        mIsLocked = isLocked;
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void startFullScreen() {
        if (mIsFullScreen) {
            return;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Only the container moves here. The library's full screen also hides the system bars.
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIsFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        if (!mIsFullScreen) {
            return;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIsFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    /** Whether the controller used the back key. */
    public boolean onBackPressed() {
        return mVideoController != null && mVideoController.onBackPressed();
    }
}
