/*
 * A FrameLayout button that shows a follow or unfollow look, or a spinning loading icon in place
 * of its text. The constructor reads style attributes for each state's background, progress
 * drawable and text color resource, using defaults where they are absent. It then inflates a text
 * view and an icon view into itself. setFollow records the state and applies that state's colors,
 * and setLoading reads the same state to pick the spinner drawable, so state set first decides how
 * loading looks. Taps reach the ButtonCallBack only when the needListener attribute is true.
 * onMeasure sizes the button from two dimension defaults unless the parent gives an exact size.
 */
package com.cybetix.witty.base.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.witty.base.R;

public class FollowButton extends FrameLayout {
    /**
     * Read by setLoading to choose the spinner drawable; set through setFollow.
     */
    private boolean following = false;

    /**
     * These hold resource ids, not drawables or colors; initAttributes replaces them with
     * attribute values or the same defaults.
     */
    private int followBackground = R.drawable.base_btn_radius_false_shape;
    private int unFollowBackground = R.drawable.base_btn_radius_true_shape;
    private int followProgressDrawable = R.drawable.base_btn_ic_follow_loading_black;
    private int unFollowProgressDrawable = R.drawable.base_btn_ic_follow_loading_white;
    private int followTextColor = R.color.gray_normal;
    private int unFollowTextColor = R.color.white;
    /**
     * initAttributes runs after this initializer and defaults to true, so when the attribute is
     * absent the listener is installed.
     */
    private boolean needListener = false;

    private TextView textView;
    private ImageView iconView;
    private ButtonCallBack clickListener;

    private void setBackGround(int bgRes) {
        setBackground(ContextCompat.getDrawable(getContext(), bgRes));
    }

    public boolean isFollowing() {
        return this.following;
    }

    /**
     * The icon drawable is not touched here; it is picked only when setLoading is called.
     */
    public void setFollow(boolean flag) {
        this.following = flag;
        if (flag) {
            setTextColor(followTextColor);
            setBackGround(followBackground);
        } else {
            setTextColor(unFollowTextColor);
            setBackGround(unFollowBackground);
        }
    }

    private void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loaded in initViews from the space_64 and space_32 dimensions; onMeasure falls back to them.
     */
    private int defaultWidth, defaultHeight;

    public FollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first because initViews checks needListener.
        initAttributes(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton, defStyleAttr, 0);
        followBackground = typedArray.getResourceId(R.styleable.FollowButton_followBackgroundDrawable, R.drawable.base_btn_radius_false_shape);
        unFollowBackground = typedArray.getResourceId(R.styleable.FollowButton_unFollowBackgroundDrawable, R.drawable.base_btn_radius_true_shape);
        followProgressDrawable = typedArray.getResourceId(R.styleable.FollowButton_followProgressBarDrawable, R.drawable.base_btn_ic_follow_loading_black);
        unFollowProgressDrawable = typedArray.getResourceId(R.styleable.FollowButton_unFollowProgressBarDrawable, R.drawable.base_btn_ic_follow_loading_white);
        // getResourceId returns the default unless the attribute is a resource reference, so a
        // literal color value in XML falls back to the default color.
        followTextColor = typedArray.getResourceId(R.styleable.FollowButton_followTextColor, R.color.gray_normal);
        unFollowTextColor = typedArray.getResourceId(R.styleable.FollowButton_unFollowTextColor, R.color.white);
        needListener = typedArray.getBoolean(R.styleable.FollowButton_needListener, true);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        // With attachToRoot true, the layout's views become direct children of this FrameLayout,
        // which the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_base_button, this, true);
        textView = findViewById(R.id.base_btn_txt);
        iconView = findViewById(R.id.base_btn_icon);
        // When needListener is false, no click listener is set here, so setOnButtonClickListener
        // has no effect.
        if (needListener) {
            setOnClickListener(this::onButtonClick);
        }
        defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.space_64);
        defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.space_32);
    }

    private void onButtonClick(View view) {
        if (clickListener != null) {
            clickListener.onTap();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first with the original specs; the switches below only replace
        // this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int w = 0, h = 0;
        // EXACTLY takes the given size, UNSPECIFIED the default, and AT_MOST the smaller of the
        // two; e.g. defaultWidth 160 under AT_MOST 120 gives 120, under AT_MOST 300 gives 160.
        switch (wSpecMode) {
            case MeasureSpec.EXACTLY:
                w = wSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                w = defaultWidth;
                break;
            case MeasureSpec.AT_MOST:
                w = Math.min(defaultWidth, wSpecSize);
                break;
        }
        switch (hSpecMode) {
            case MeasureSpec.EXACTLY:
                h = hSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                h = defaultHeight;
                break;
            case MeasureSpec.AT_MOST:
                h = Math.min(defaultHeight, hSpecSize);
                break;
        }
        setMeasuredDimension(w, h);
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public String getText() {
        // Returned trimmed, so leading and trailing spaces in the shown text are dropped.
        return textView.getText().toString().trim();
    }

    public void setText(int strId) {
        textView.setText(getContext().getResources().getString(strId));
    }

    public void setTextColor(int color) {
        // Expects a color resource id, which is looked up here; an ARGB value passed in is treated
        // as an id.
        textView.setTextColor(getContext().getResources().getColor(color));
    }

    public void setTextSize(int size) {
        // The size is taken in scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setOnButtonClickListener(ButtonCallBack listener) {
        this.clickListener = listener;
    }

    public void setLoading(boolean need) {
        // The button is disabled for as long as loading is on and enabled again when it is turned
        // off.
        setEnable(!need);
        if (isFollowing()) {
            iconView.setBackground(ContextCompat.getDrawable(getContext(), followProgressDrawable));
        } else {
            iconView.setBackground(ContextCompat.getDrawable(getContext(), unFollowProgressDrawable));
        }
        if (need) {
            // Rotates about its own center, one turn per 600 ms, repeating until clearAnimation in
            // the other branch.
            RotateAnimation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(600);
            animation.setRepeatCount(Integer.MAX_VALUE);
            iconView.startAnimation(animation);
            iconView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        } else {
            iconView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            iconView.clearAnimation();
        }
    }
}
