// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view (with two children, the first is the refresh header). While
 * refreshing, the header shows above the content. autoRefresh() enters the refreshing state and
 * calls the listener on the next main-loop turn; finishRefresh() leaves it. A plain stand-in: no
 * pull gesture, no animation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateHeader();
    }

    private View header() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() >= 2 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    private void updateHeader() {
        View header = header();
        if (header != null) {
            header.setVisibility(mState == RefreshState.Refreshing ? View.VISIBLE : View.GONE);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View header = header();
        View content = content();
        if (content != null) {
            int offset = header != null && header.getVisibility() == View.VISIBLE ? header.getMeasuredHeight() : 0;
            content.setTranslationY(offset);
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState != RefreshState.None) {
            mState = RefreshState.None;
            updateHeader();
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        mState = RefreshState.Refreshing;
        updateHeader();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }
}
