/*
 * Drives the on-screen controls of the home video player: it inflates the control layout, turns
 * player and screen-mode state codes into view changes, and forwards taps, double taps and
 * seek-bar drags to the media player. Play-state updates from the base controller arrive through
 * setPlayState and setPlayerState. The show and hide methods, together with the posted
 * mShowProgress and mFadeOut runnables, swap the top and bottom bars against the thin bottom
 * progress bar. setProgress samples the player's position and duration into fields that the
 * getters and the progress listener read. Public static flags record, per home and user-home tab,
 * whether the user's last toggle left playback running, and pausedByUser tells hide whether a
 * pause came from the user.
 */
package com.cybetix.witty.home.widget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetix.witty.base.callback.PlatformSender;
import com.cybetix.witty.base.constant.AppState;
import com.cybetix.witty.base.entity.ThirdPlatform;
import com.cybetix.witty.base.manager.EventTracker;
import com.cybetix.witty.base.scheduler.SchedulerTransformers;
import com.cybetix.witty.base.utils.LogUtils2;
import com.cybetix.witty.base.widget.CustomToast;
import com.cybetix.witty.base.widget.MarqueeTextView;
import com.cybetix.witty.home.R;
import com.cybetix.witty.home.ui.HomeFragment;
import com.cybetix.witty.home.ui.userhome.UserHomeActivity;
import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.util.L;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class CustomVideoController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * doPauseResume sets each tab flag to the playback state after the user's toggle, and only
     * while that tab is selected and its screen is resumed. The flags start true and, being
     * static, are shared by every controller instance.
     */
    public static Boolean homeTabOnePlaying = true;
    public static Boolean homeTabTwoPlaying = true;
    public static Boolean homeTabThreePlaying = true;
    public static Boolean userHomeTabOnePlaying = true;
    public static Boolean userHomeTabTwoPlaying = true;
    /**
     * Set true on a user pause and false on resume or after a seek. hide reads it so that a paused
     * inline player keeps its bottom bar and play button, and then clears it.
     */
    public static Boolean pausedByUser = false;
    protected TextView totalTimeText, currentTimeText, totalTimeBottomText;
    protected ImageView fullscreenButton;
    protected LinearLayout bottomContainer, topContainer;
    protected SeekBar seekBar;
    protected ImageView backButton;
    protected MarqueeTextView titleText;
    /**
     * One Animation instance of each kind is reused for every view that fades in or out.
     */
    private Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.component_home_player_anim_alpha_in);
    private Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.component_home_player_anim_alpha_out);
    /**
     * When true, setProgress returns 0 without updating, sliding seeks are cancelled, and hide,
     * showControls and the prepared state leave the bottom progress bar alone.
     */
    private boolean progressHidden;
    /**
     * True while the user drags the seek bar, so that setProgress does not pull the thumb back to
     * the playing position during the drag.
     */
    private boolean seeking;
    private int unusedCounter = 0;
    /**
     * Orientation requested on entering full screen. setSurfaceViewOrientation picks landscape or
     * portrait.
     */
    private int fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private boolean immersionBarWhenStopFullScreen = true;
    /**
     * Cached by setProgress, and duration also by setTotalTimeBottom. getCurrentPosition,
     * getDuration and the progress listener read these cached values rather than querying the
     * player.
     */
    private int duration = 0, currentPosition = 0;
    private ProgressBar bottomProgressBar;
    private ImageView startPlayButton;
    private ProgressBar loadingBar;
    private ImageView thumbView;
    private LinearLayout completeContainer;
    private TextView systemTimeText;
    private ImageView batteryIcon;
    private BatteryReceiver batteryReceiver;
    private LinearLayout wechatShareLayout, wechatCircleShareLayout, qqShareLayout, qzoneShareLayout;
    private PlatformSender sharePlatformCallback;
    /**
     * Set by setPassageStatus. When false, share taps show a notice instead of sharing.
     */
    private boolean passageEnabled = true;
    /**
     * Two-second timer started on STATE_PREPARING. It is disposed on prepared, playing or error,
     * or when it fires.
     */
    private Disposable prepareTimer;
    private OnProgressChangedListener progressChangedListener;
    private OnPlayCompleteListener playCompleteListener;
    private OnPlayStateListener playStateListener;
    private OnReplayListener replayListener;


    public CustomVideoController(@NonNull Context context) {
        this(context, null);
    }

    public CustomVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.component_home_video_player;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        super.initView();
        // Replaces the base gesture detector with the inner GestureListener, so taps, double taps
        // and the down-gesture snapshot follow this class's behaviour.
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
        // Every touch on the controller goes to the gesture detector, and its return value decides
        // whether the touch is consumed.
        super.setOnTouchListener((view, event) -> handleTouch(view, event));
        fullscreenButton = mControllerView.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = mControllerView.findViewById(R.id.bottom_container);
        topContainer = mControllerView.findViewById(R.id.top_container);
        seekBar = mControllerView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeText = mControllerView.findViewById(R.id.total_time);
        currentTimeText = mControllerView.findViewById(R.id.curr_time);
        backButton = mControllerView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        thumbView = mControllerView.findViewById(R.id.thumb);
        thumbView.setOnClickListener(this);
        startPlayButton = mControllerView.findViewById(R.id.start_play);
        startPlayButton.setOnClickListener(this);
        loadingBar = mControllerView.findViewById(R.id.loading);
        bottomProgressBar = mControllerView.findViewById(R.id.bottom_progress);
        ImageView replayView = mControllerView.findViewById(R.id.iv_replay);
        replayView.setOnClickListener(this);
        completeContainer = mControllerView.findViewById(R.id.complete_container);
        completeContainer.setOnClickListener(this);
        titleText = mControllerView.findViewById(R.id.title);
        systemTimeText = mControllerView.findViewById(R.id.sys_time);
        batteryIcon = mControllerView.findViewById(R.id.iv_battery);
        // The receiver updates batteryIcon. It is registered in onAttachedToWindow and
        // unregistered in onDetachedFromWindow.
        batteryReceiver = new BatteryReceiver(batteryIcon);
        totalTimeBottomText = mControllerView.findViewById(R.id.total_time_bottom);
        wechatShareLayout = mControllerView.findViewById(R.id.layout_wx);
        wechatCircleShareLayout = mControllerView.findViewById(R.id.layout_wx_circle);
        qqShareLayout = mControllerView.findViewById(R.id.layout_qq);
        qzoneShareLayout = mControllerView.findViewById(R.id.layout_qzone);

        wechatShareLayout.setOnClickListener(this);
        wechatCircleShareLayout.setOnClickListener(this);
        qqShareLayout.setOnClickListener(this);
        qzoneShareLayout.setOnClickListener(this);
    }

    private boolean handleTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the receiver lives only while the
        // view is in a window.
        getContext().unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state on registration as well as later changes.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onClick(View v) {
        // The full-screen and back buttons both toggle full screen, and the start button and
        // thumbnail both toggle pause. Each share layout passes its platform's state string to
        // shareToPlatform.
        int id = v.getId();
        if (id == R.id.fullscreen || id == R.id.back) {
            doStartStopFullScreen();
        } else if (id == R.id.lock) {
        } else if (id == R.id.start_play || id == R.id.thumb) {
            doPauseResume();
        } else if (id == R.id.iv_replay) {
            // Restarts playback through the player, then reports false to the replay listener.
            mMediaPlayer.replay(true);
            setVideoReplay(false);
        } else if (id == R.id.layout_wx) {
            shareToPlatform(ThirdPlatform.WECHAT.getState());
        } else if (id == R.id.layout_wx_circle) {
            shareToPlatform(ThirdPlatform.WECHATTIMELINE.getState());
        } else if (id == R.id.layout_qq) {
            shareToPlatform(ThirdPlatform.QQ.getState());
        } else if (id == R.id.layout_qzone) {
            shareToPlatform(ThirdPlatform.QZONE.getState());
        }
    }

    /**
     * 分享
     *
     * @param which 分享平台
     */
    private void shareToPlatform(String which) {
        // Share taps do nothing until setSharePlatformCallBack has supplied a callback, or while
        // there is no context.
        if (getContext() == null || sharePlatformCallback == null) {
            return;
        }

        // Sharing happens only when setPassageStatus last received "1". The platform is then sent
        // to the callback and tracked; otherwise a toast shows the passage_examine_ing string.
        if (passageEnabled) {
            sharePlatformCallback.sendPlatform(which);
            EventTracker.Companion.getInstance().trackShare(getContext().getApplicationContext(), which);
        } else {
            new CustomToast(getContext().getApplicationContext())
                    .setTitle(getContext().getResources().getString(R.string.passage_examine_ing)).show();
        }
    }

    @Override
    protected void doPauseResume() {
        // 6: buffering
        if (mCurrentPlayState == 6) {
            // A tap while buffering does nothing, leaving pausedByUser and the tab flags
            // untouched.
            return;
        }
        // The flags are computed before the toggle, so !isPlaying is the state after it. For
        // example, pausing a playing video on the selected recommend tab sets homeTabTwoPlaying to
        // false. The home and user-home screens are checked independently, so more than one flag
        // can change in one tap.
        if (HomeFragment.Companion.isResumed()) {
            if (HomeFragment.Companion.isFollowTabSelected()) {
                homeTabOnePlaying = !mMediaPlayer.isPlaying();
            }
            if (HomeFragment.Companion.isRecommendTabSelected()) {
                homeTabTwoPlaying = !mMediaPlayer.isPlaying();
            }
            if (HomeFragment.Companion.isVideoTabSelected()) {
                homeTabThreePlaying = !mMediaPlayer.isPlaying();
            }
        }
        if (UserHomeActivity.Companion.isActivityResumed()) {
            if (UserHomeActivity.Companion.isPublishTabSelected()) {
                userHomeTabOnePlaying = !mMediaPlayer.isPlaying();
            }
            if (UserHomeActivity.Companion.isThumbTabSelected()) {
                userHomeTabTwoPlaying = !mMediaPlayer.isPlaying();
            }
        }
        // Pausing marks the pause as user-made so hide keeps the inline controls. Resuming clears
        // the mark and passes the now-false pausedByUser to the play-state listener.
        if (mMediaPlayer.isPlaying()) {
            pausedByUser = true;
            mMediaPlayer.pause();
            MobclickAgent.onEvent(getContext(), "zanting");
        } else {
            pausedByUser = false;
            mMediaPlayer.start();
            setStateChanged(pausedByUser);
            MobclickAgent.onEvent(getContext(), "bofang");
        }
    }

    /**
     * Null-safe relay to the play-state listener. Only the resume branch of doPauseResume calls
     * it.
     */
    private void setStateChanged(Boolean isPlay) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(isPlay);
        }
    }

    private void setVideoReplay(Boolean isReplay) {
        if (replayListener != null) {
            replayListener.onReplayStateChanged(isReplay);
        }
    }

    /**
     * Takes effect on the next entry into full screen, because doStartStopFullScreen reads the
     * field only then.
     */
    public void setSurfaceViewOrientation(boolean landscape) {
        fullScreenOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setImmersionBarWhenStopFullScreen(boolean should) {
        immersionBarWhenStopFullScreen = should;
    }

    @Override
    protected void doStartStopFullScreen() {
        // With no Activity found, the toggle does nothing.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            // Leaving full screen exits the player first and then forces portrait. Entering sets
            // the chosen orientation before the player goes full screen.
            if (mMediaPlayer.isFullScreen()) {
                mMediaPlayer.stopFullScreen();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                MobclickAgent.onEvent(getContext(), "shipinxiaopin");
            } else {
                activity.setRequestedOrientation(fullScreenOrientation);
                mMediaPlayer.startFullScreen();
                MobclickAgent.onEvent(getContext(), "shipinquanpin");
            }
        }
    }


    public void setTitle(String text) {
        titleText.setText(text);
    }

    @Override
    public void setPlayerState(int playerState) {
        // 10 and 11 are the normal and full-screen player modes, as the logs name them. A locked
        // controller returns early for both and keeps its current layout.
        switch (playerState) {
            case 10:
                L.e("PLAYER_NORMAL");
                if (mIsLocked) {
                    return;
                }
                // -1 for width and height is MATCH_PARENT, so the inline controller fills its
                // parent.
                setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                // Gestures are enabled only in full screen, which is the flag
                // GestureListener.onDown checks.
                mIsGestureEnabled = false;
                fullscreenButton.setSelected(false);
                backButton.setVisibility(GONE);
                titleText.setVisibility(INVISIBLE);
                systemTimeText.setVisibility(GONE);
                batteryIcon.setVisibility(GONE);
                topContainer.setVisibility(GONE);
                break;
            case 11:
                L.e("PLAYER_FULL_SCREEN");
                if (mIsLocked) {
                    return;
                }
                mIsGestureEnabled = true;
                fullscreenButton.setSelected(true);
                backButton.setVisibility(VISIBLE);
                titleText.setVisibility(VISIBLE);
                systemTimeText.setVisibility(VISIBLE);
                batteryIcon.setVisibility(VISIBLE);
                // The top bar is shown only if the controls are already up; otherwise showControls
                // reveals it later.
                if (mShowing) {
                    topContainer.setVisibility(VISIBLE);
                }
                break;
        }
    }


    @Override
    public void setPlayState(int playState) {
        // The base class records the state first in mCurrentPlayState, which doPauseResume reads.
        // Each case then sets the views for that state.
        super.setPlayState(playState);
        switch (playState) {
            case 0:
                L.e("STATE_IDLE");
                LogUtils2.Companion.log("STATE_IDLE");
                // Idle resets the pre-play look: controls hidden, lock released, both progress
                // bars zeroed, and the start button, thumbnail and bottom total-time label shown.
                hide();
                mIsLocked = false;
                mMediaPlayer.setLock(false);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                completeContainer.setVisibility(GONE);
                bottomProgressBar.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                startPlayButton.setVisibility(VISIBLE);
                startPlayButton.setSelected(false);
                thumbView.setVisibility(VISIBLE);
                totalTimeBottomText.setVisibility(VISIBLE);
                bottomContainer.setVisibility(GONE);
                break;
            case 1:
                L.e("STATE_PREPARING");
                LogUtils2.Companion.log("STATE_PREPARING");
                completeContainer.setVisibility(GONE);
                startPlayButton.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                // Two-second timer run through the io-to-main transformer. onPrepareDelayed only
                // disposes it, and prepared, playing or error cancel it sooner.
                prepareTimer = Observable.timer(2L, TimeUnit.SECONDS)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(this::onPrepareDelayed);
                totalTimeBottomText.setVisibility(GONE);
                break;
            case 2:
                L.e("STATE_PREPARED");
                LogUtils2.Companion.log("STATE_PREPARED");
                if (!progressHidden) {
                    bottomProgressBar.setVisibility(VISIBLE);
                }
                startPlayButton.setVisibility(GONE);
                totalTimeBottomText.setVisibility(GONE);
                cancelPrepareTimer();
                break;
            case 3:
                L.e("STATE_PLAYING");
                LogUtils2.Companion.log("STATE_PLAYING");
                startPlayButton.setVisibility(View.GONE);
                // Posting mShowProgress starts the base controller's repeated progress updates,
                // which go through setProgress.
                post(mShowProgress);
                cancelPrepareTimer();
                startPlayButton.setSelected(true);
                loadingBar.setVisibility(View.GONE);
                completeContainer.setVisibility(View.GONE);
                thumbView.setVisibility(View.GONE);
                totalTimeBottomText.setVisibility(View.GONE);
                break;
            case 4:
                L.e("STATE_PAUSED");
                LogUtils2.Companion.log("STATE_PAUSED");
                loadingBar.setVisibility(GONE);
                startPlayButton.setSelected(false);
                totalTimeBottomText.setVisibility(GONE);
                break;
            case 6:
                L.e("STATE_BUFFERING");
                LogUtils2.Companion.log("STATE_BUFFERING");
                startPlayButton.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                thumbView.setVisibility(GONE);
                break;
            case 7:
                loadingBar.setVisibility(GONE);
                startPlayButton.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                totalTimeBottomText.setVisibility(GONE);
                // When buffering ends, playback is paused again in two cases: the main activity is
                // showing but the home fragment is not resumed, or the app is in the background.
                if (AppState.Companion.isMainActivityShowing() && !HomeFragment.Companion.isResumed()) {
                    mMediaPlayer.pause();
                }
                if (!AppState.Companion.isAppForeground()) {
                    mMediaPlayer.pause();
                    LogUtils2.Companion.log("STATE_BUFFERED " + "播放器被暂停了");
                }
                L.e("STATE_BUFFERED");
                LogUtils2.Companion.log("STATE_BUFFERED");
                break;
            case 5:
                L.e("STATE_PLAYBACK_COMPLETED");
                LogUtils2.Companion.log("STATE_PLAYBACK_COMPLETED");
                // Both bars are first filled to their max, then the controls hide and progress
                // updates stop. Later the bottom bar is reset to 0 while the seek bar stays full.
                // The completion listener fires last, after the lock is released.
                seekBar.setProgress(seekBar.getMax());
                bottomProgressBar.setProgress(bottomProgressBar.getMax());
                hide();
                removeCallbacks(mShowProgress);
                startPlayButton.setVisibility(GONE);
                thumbView.setVisibility(VISIBLE);
                completeContainer.setVisibility(VISIBLE);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                mIsLocked = false;
                mMediaPlayer.setLock(false);
                totalTimeBottomText.setVisibility(GONE);
                if (playCompleteListener != null) {
                    playCompleteListener.onPlayCompleted();
                }
                break;
            case -1:
                L.e("STATE_ERROR");
                LogUtils2.Companion.log("STATE_ERROR");
                cancelPrepareTimer();
                startPlayButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                bottomProgressBar.setVisibility(GONE);
                topContainer.setVisibility(GONE);
                totalTimeBottomText.setVisibility(GONE);
                break;
        }
    }

    /**
     * Runs after two seconds on the main scheduler and only disposes the timer.
     */
    private void onPrepareDelayed(Long aLong) throws Exception {
        cancelPrepareTimer();
    }

    /**
     * Does nothing when no timer was started or it is already disposed, so any state may call it.
     */
    private void cancelPrepareTimer() {
        if (prepareTimer != null) {
            if (!prepareTimer.isDisposed()) {
                prepareTimer.dispose();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress updates and auto-hide are both stopped during a drag, so neither moves the
        // thumb nor hides the bar.
        seeking = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Scales the progress back to a time. With duration 60000, max 1000 and progress 250, the
        // seek goes to 15000. Long arithmetic keeps duration times progress from overflowing an
        // int.
        long duration = mMediaPlayer.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        seeking = false;
        post(mShowProgress);
        // Setting mShowing true makes hide run, and clearing pausedByUser first lets it hide the
        // inline bar too, so the controls fade out right after a seek.
        pausedByUser = false;
        mShowing = true;
        hide();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The listener is told on every change, from the user or not, but with the cached position
        // and duration from the last setProgress rather than the new progress value.
        if (progressChangedListener != null) {
            progressChangedListener.onPlayProgressChanged(currentPosition, duration);
        }
        if (!fromUser) {
            return;
        }
        // During a drag only the current-time label previews the target time; the actual seek
        // waits for onStopTrackingTouch.
        long duration = mMediaPlayer.getDuration();
        long newPosition = (duration * progress) / this.seekBar.getMax();
        if (currentTimeText != null) {
            currentTimeText.setText(stringForTime((int) newPosition));
        }
    }

    @Override
    public void hide() {
        // Does nothing when already hidden. In full screen a lock keeps the bars as they are.
        // Inline, a user pause keeps the bottom bar and play button, and pausedByUser is cleared
        // so the next hide fades them.
        if (mShowing) {
            if (mMediaPlayer.isFullScreen()) {
                if (!mIsLocked) {
                    topContainer.setVisibility(GONE);
                    topContainer.startAnimation(fadeOutAnimation);
                    bottomContainer.setVisibility(View.GONE);
                    bottomContainer.startAnimation(fadeOutAnimation);
                    startPlayButton.setVisibility(GONE);
                    startPlayButton.startAnimation(fadeOutAnimation);
                }
            } else {
                if (!pausedByUser) {
                    bottomContainer.setVisibility(GONE);
                    bottomContainer.startAnimation(fadeOutAnimation);
                    startPlayButton.setVisibility(GONE);
                    startPlayButton.startAnimation(fadeOutAnimation);
                }
                pausedByUser = false;
            }
            // The thin bottom progress bar takes over when the full bars go, unless progress is
            // hidden or the controller is locked.
            if (!progressHidden && !mIsLocked) {
                bottomProgressBar.setVisibility(VISIBLE);
                bottomProgressBar.startAnimation(fadeInAnimation);
            }
            mShowing = false;
        }
    }

    /**
     * Refreshes the system-time label on every call, even when already showing, then restarts the
     * auto-hide countdown. A timeout of 0 leaves the controls up until something hides them.
     */
    private void showControls(int timeout) {

        if (systemTimeText != null) {
            systemTimeText.setText(getCurrentSystemTime());
        }
        if (!mShowing) {
            if (mMediaPlayer.isFullScreen()) {
                if (!mIsLocked) {
                    bottomContainer.setVisibility(VISIBLE);
                    bottomContainer.startAnimation(fadeInAnimation);
                    topContainer.setVisibility(VISIBLE);
                    topContainer.startAnimation(fadeInAnimation);
                    startPlayButton.setVisibility(VISIBLE);
                    startPlayButton.startAnimation(fadeInAnimation);
                }
            } else {
                bottomContainer.setVisibility(VISIBLE);
                bottomContainer.startAnimation(fadeInAnimation);
                startPlayButton.setVisibility(VISIBLE);
                startPlayButton.startAnimation(fadeInAnimation);
            }
            // The thin bar is removed while the full controls are up, the reverse of hide.
            if (!mIsLocked && !progressHidden) {
                bottomProgressBar.setVisibility(GONE);
                bottomProgressBar.startAnimation(fadeOutAnimation);
            }
            mShowing = true;
        }
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    @Override
    public void show() {
        showControls(mDefaultTimeout);
    }

    @Override
    protected int setProgress() {
        // Returns 0 without touching views while there is no player, during a drag, or when
        // progress is hidden; otherwise it returns the current position.
        if (mMediaPlayer == null || seeking) {
            return 0;
        }
        if (progressHidden) {
            return 0;
        }

        currentPosition = (int) mMediaPlayer.getCurrentPosition();
        duration = (int) mMediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Maps the position onto the bar's range. For example, 30000 of 120000 on a max of
                // 1000 gives 250, applied to both bars. A duration of 0 or less disables the seek
                // bar and leaves its progress as it is.
                int pos = (int) (currentPosition * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgressBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            // Buffering at 95 percent or more fills each bar's secondary progress to its max.
            // Below that the value is percent times 10, so 40 percent gives 400.
            int percent = mMediaPlayer.getBufferedPercentage();
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgressBar.setSecondaryProgress(bottomProgressBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgressBar.setSecondaryProgress(percent * 10);
            }
        }
        if (totalTimeText != null)
            totalTimeText.setText(stringForTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(stringForTime(currentPosition));
        return currentPosition;
    }

    @Override
    protected void slideToChangePosition(float deltaX) {
        // Horizontal slides seek through the base class only when progress is shown; otherwise
        // mNeedSeek is cleared so the base controller does not seek.
        if (progressHidden) {
            mNeedSeek = false;
        } else {
            super.slideToChangePosition(deltaX);
        }
    }

    public ImageView getThumb() {
        return thumbView;
    }

    @Override
    public boolean onBackPressed() {
        // A locked controller consumes back, showing the controls again and a toast with the lock
        // tip. Otherwise back first leaves full screen in portrait, and only inline players pass
        // it to the base class.
        if (mIsLocked) {
            show();
            Toast.makeText(getContext(), R.string.component_home_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return super.onBackPressed();
        }
        if (mMediaPlayer.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mMediaPlayer.stopFullScreen();
            return true;
        }
        return super.onBackPressed();
    }

    public void setVideoPlayProgressChangedListener(OnProgressChangedListener listener) {
        progressChangedListener = listener;
    }

    public void setSharePlatformCallBack(PlatformSender platformCallBack) {
        sharePlatformCallback = platformCallBack;
    }

    /**
     * Only the exact string "1" enables sharing; null or any other value disables it.
     */
    public void setPassageStatus(String type) {
        passageEnabled = "1".equals(type);
    }

    /**
     * True when the seek bar and all its ancestors are visible, as View.isShown reports.
     */
    public boolean getSeekBarState() {
        if (seekBar.isShown()) {
            return true;
        } else {
            return false;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setVideoPlayCompleteListener(OnPlayCompleteListener completeListener) {
        playCompleteListener = completeListener;
    }

    public int getDuration() {
        return duration;
    }


    public void setVideoPlayStateListener(OnPlayStateListener stateListener) {
        playStateListener = stateListener;
    }

    public void setVideoReplayListener(OnReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    /**
     * Also overwrites the cached duration, so getDuration returns this value until the next
     * setProgress replaces it.
     */
    public void setTotalTimeBottom(int time) {
        this.duration = time;
        totalTimeBottomText.setText(stringForTime(duration));
    }

    public interface OnPlayCompleteListener {
        void onPlayCompleted();
    }

    public interface OnProgressChangedListener {
        void onPlayProgressChanged(int currentPosition, int duration);
    }

    public interface OnPlayStateListener {
        void onPlayStateChanged(boolean isPlay);
    }

    public interface OnReplayListener {
        void onReplayStateChanged(boolean isRePlay);
    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean gestureStarted;
        private boolean seekGesture;
        private boolean volumeGesture;
        private boolean brightnessGesture;

        @Override
        public boolean onDown(MotionEvent e) {
            // Outside full screen, or for a down near the screen edge, the default handling
            // applies. Otherwise the current music volume and window brightness are stored in the
            // base controller's fields, and true keeps the detector following the gesture.
            if (!mIsGestureEnabled || PlayerUtils.isEdge(getContext(), e)) {
                return super.onDown(e);
            }

            mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mBrightness = PlayerUtils.scanForActivity(getContext()).getWindow().getAttributes().screenBrightness;
            gestureStarted = true;
            seekGesture = false;
            volumeGesture = false;
            brightnessGesture = false;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap toggles the controls; the detector reports it only once a
            // double tap is ruled out.
            if (mShowing) {
                hide();
            } else {
                show();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY) {
            return super.onScroll(e1, e2, deltaX, deltaY);

        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles pause unless locked, and is consumed either way.
            if (!mIsLocked)
                doPauseResume();
            return true;
        }
    }
}
