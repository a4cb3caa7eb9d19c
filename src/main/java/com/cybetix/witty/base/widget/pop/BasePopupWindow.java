/*
 * Base for popup windows that inflate a layout chosen by the subclass and then let the subclass
 * set up views and listeners. Every constructor calls init. init inflates getLayoutId(), makes the
 * window focusable, outside-touchable, full-width and animated with getAnimationStyleRes(), and
 * then runs initViews followed by initListeners.
 */
package com.cybetix.witty.base.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cybetix.witty.base.R;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    public View contentView;
    public Context context;

    public BasePopupWindow(Context context) {
        super(context);
        init(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the constructor, before any subclass field initializers, so the abstract methods
     * it calls must not depend on subclass fields. A layout id of 0 stops right after the context
     * is stored, which leaves contentView null and skips initViews and initListeners.
     */
    protected void init(Context context) {
        this.context = context;
        if (getLayoutId() == 0) return;
        contentView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        setOutsideTouchable(true);
        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.context, R.color.transparent)));
        //设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(getAnimationStyleRes());

        // Called after setContentView, so the inflated contentView is ready for view lookups.
        initViews();
        initListeners();
    }

    protected abstract int getLayoutId();

    /**
     * 设置动画效果
     */
    protected abstract int getAnimationStyleRes();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 初始化事件
     */
    protected abstract void initListeners();
}
