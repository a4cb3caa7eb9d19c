/*
 * Holds sixteen public final references to the views of a header layout with a follow button,
 * avatar, like button, host list, text views and input hint. A concrete subclass maps its inflated
 * tree and hands the views to the protected constructor, which stores each one once. The class
 * adds no binding logic, so dirty flags and rebinding stay with the subclass.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.CircleImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.flyco.roundview.RoundTextView;
import com.varunest.sparkbutton.SparkButton;

public abstract class BaseHeaderBinding extends ViewDataBinding {

    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final RelativeLayout nickLayout;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final CircleImageView avatarView;
    @NonNull
    public final SparkButton likeButton;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout middleLayout;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final RecyclerView hostList;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final RoundTextView inputHint;

    /**
     * super() runs first, and localFieldCount sizes the base class's table of observed fields.
     * Callers must pass views in exactly this order, because several parameters share a type (four
     * LinearLayouts, four TextViews) and a swap would still compile.
     */
    protected BaseHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, FollowButton followButton,
                                RelativeLayout nickLayout, FrameLayout contentFrame, ImageView iconView, CircleImageView avatarView,
                                SparkButton likeButton, LinearLayout leftLayout, LinearLayout middleLayout, LinearLayout rightLayout,
                                RecyclerView hostList, TextView nameText, TextView timeText, LinearLayout bottomLayout,
                                TextView titleText, TextView subtitleText, RoundTextView inputHint) {
        super(bindingComponent, root, localFieldCount);
        this.followButton = followButton;
        this.nickLayout = nickLayout;
        this.contentFrame = contentFrame;
        this.iconView = iconView;
        this.avatarView = avatarView;
        this.likeButton = likeButton;
        this.leftLayout = leftLayout;
        this.middleLayout = middleLayout;
        this.rightLayout = rightLayout;
        this.hostList = hostList;
        this.nameText = nameText;
        this.timeText = timeText;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.inputHint = inputHint;
    }
}
