/*
 * Lets the user drag the parent view downward and, when released past a third of this layout's
 * height, animates it further down and calls OnFinishListener; shorter drags spring back.
 * onInterceptTouchEvent records the down point and claims a mostly vertical move only while
 * slideToTheTop is true; onTouchEvent then scrolls the parent, whose negative scrollY is the drag
 * offset. A Scroller drives both animations through computeScroll, and finishPending tells it
 * which one is running.
 */
package com.cybetix.witty.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cybetix.witty.base.utils.LogUtils2;

/**
 * 从顶部下拉松手后关闭界面的布局
 */
public class TopToBottomFinishLayout extends RelativeLayout {

    /**
     * The parent of this layout, not a child; it is set in onLayout and is the view that gets
     * scrolled.
     */
    private ViewGroup contentView;

    private int downX, downY;
    private int lastY;
    private int layoutHeight;
    private int touchSlop;
    private boolean isDragging;
    private boolean slideToTheTop = true;
    private boolean finishPending;
    public boolean isEmpty = false;
    private boolean canScroll = false;

    private Scroller scroller;

    private OnFinishListener finishListener;


    public TopToBottomFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取最小滑动距离
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * 事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                lastY = downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                LogUtils2.INSTANCE.log("isTop--ACTION_MOVE：" + slideToTheTop);
                // Only a move past the touch slop vertically, within it horizontally and while
                // slideToTheTop is true is taken from the children.
                if (Math.abs(moveY - downY) > touchSlop
                        && Math.abs((int) ev.getRawX() - downX) < touchSlop
                        && slideToTheTop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                // Positive when the finger moves up; scrollBy with a negative dy shifts the
                // content down.
                int dy = lastY - y;
                lastY = y;

                if (Math.abs(y - downY) > touchSlop && Math.abs((int) event.getRawX() - downX) < touchSlop) {
                    isDragging = true;
                }

                // Content follows the finger only while it is at or below the down point.
                if ((y - downY >= 0 && isDragging)) {
                    contentView.scrollBy(0, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // When the page has data and can scroll, interception stops after this gesture
                // until the host calls setIsSlideToTheTop(true) again.
                if (!isEmpty && canScroll) {
                    slideToTheTop = false;
                }
                isDragging = false;
                // Closing needs a drag of at least a third of the height; with a height of 900,
                // scrollY must be -300 or lower.
                if (contentView.getScrollY() <= -layoutHeight / 3) {
                    finishPending = true;
                    smoothScrollToFinish();
                } else {
                    smoothScrollBack();
                    finishPending = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isEmpty && canScroll) {
                    slideToTheTop = false;
                }
                isDragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            contentView = (ViewGroup) getParent();
            // This layout's height sets both the close threshold and the distance of the closing
            // animation.
            layoutHeight = getHeight();
        }
    }

    /**
     * 根据数据条数判断当前页面数据是否为空
     */
    /**
     * True while a downward drag of the layout is in progress.
     */
    public boolean isSliding() {
        return isDragging;
    }

    public void setDataSize(int size){
        // Only a size of exactly 0 counts as empty.
        isEmpty = size == 0;
    }

    /**
     * 设置是否已滑至顶部
     */
    public void setIsSlideToTheTop(boolean slideToTheTop) {
        this.slideToTheTop = slideToTheTop;
    }

    /**
     * 设置是否可滚动
     */
    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }

    /**
     * 设置滑动关闭监听
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    private void smoothScrollToFinish() {
        // With height 900 and scrollY -400, dy is 500, so the scroll runs from -400 to -899 over
        // 500 ms.
        int dy = layoutHeight + contentView.getScrollY();
        scroller.startScroll(0, contentView.getScrollY(), 0, -dy + 1, Math.abs(dy));
        postInvalidate();
    }

    private void smoothScrollBack() {
        int scrollY = contentView.getScrollY();
        // Scrolls back to 0 over as many milliseconds as the offset has pixels.
        scroller.startScroll(0, contentView.getScrollY(), 0, -scrollY, Math.abs(scrollY));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            // computeScrollOffset reports the final step once, so this check fires once per
            // animation; without a listener the view springs back rather than staying off screen.
            if (scroller.isFinished() && finishPending) {
                if (finishListener != null) {
                    finishListener.onFinish();
                } else {
                    smoothScrollBack();
                    finishPending = false;
                }
            }
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
