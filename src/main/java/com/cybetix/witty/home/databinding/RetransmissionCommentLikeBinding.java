/*
 * Holds sixteen views of a layout, one of them a SparkButton, and returns ten of them through
 * getters named after view ids. A subclass passes the views into the constructor, whose parameter
 * order differs from the field order. HomeItemBaseBinding holds an instance of this type as a
 * nested include binding, and its subclass runs this binding's pending work from its own
 * executeBindings().
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.varunest.sparkbutton.SparkButton;

public abstract class RetransmissionCommentLikeBinding extends ViewDataBinding
{
    // views
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final ImageView commentImage;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final TextView nickText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final RelativeLayout likeLayout;
    @NonNull
    public final ImageView shareImage;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView verifiedImage;
    /**
     * This is the fourth view argument, returned by getIvLike().
     */
    @NonNull
    public final SparkButton likeButton;
    @NonNull
    public final ImageView moreImage;

    /**
     * The view arguments are numbered here from 1 (frameLayout) to 16 (countText), and the getter
     * comments refer to these positions.
     */
    protected RetransmissionCommentLikeBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout frameLayout, ImageView avatarImage, ImageView verifiedImage
            , SparkButton likeButton, ImageView commentImage, ImageView shareImage
            , ImageView moreImage, RelativeLayout topLayout, RelativeLayout contentLayout
            , RelativeLayout likeLayout, RelativeLayout bottomLayout, LinearLayout actionLayout
            , TextView nickText, TextView timeText, TextView contentText, TextView countText
    )
    {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.avatarImage = avatarImage;
        this.verifiedImage = verifiedImage;
        this.likeButton = likeButton;
        this.commentImage = commentImage;
        this.shareImage = shareImage;
        this.moreImage = moreImage;
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
        this.likeLayout = likeLayout;
        this.bottomLayout = bottomLayout;
        this.actionLayout = actionLayout;
        this.nickText = nickText;
        this.timeText = timeText;
        this.contentText = contentText;
        this.countText = countText;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public SparkButton getIvLike() {
        return likeButton;
    }

    /**
     * Returns commentImage, the fifth view argument.
     */
    @NonNull
    public ImageView getIvReport() {
        return commentImage;
    }

    /**
     * Returns shareImage, the sixth view argument.
     */
    @NonNull
    public ImageView getIvRetransmission() {
        return shareImage;
    }

    /**
     * Returns moreImage, the seventh view argument.
     */
    @NonNull
    public ImageView getIvShare() {
        return moreImage;
    }

    /**
     * Returns contentLayout, the ninth view argument.
     */
    @NonNull
    public RelativeLayout getLlComment() {
        return contentLayout;
    }

    /**
     * Returns likeLayout, the tenth view argument.
     */
    @NonNull
    public RelativeLayout getLlLike() {
        return likeLayout;
    }

    /**
     * Returns bottomLayout, the eleventh view argument.
     */
    @NonNull
    public RelativeLayout getLlShare() {
        return bottomLayout;
    }

    /**
     * Returns timeText, the fourteenth view argument.
     */
    @NonNull
    public TextView getTvComment() {
        return timeText;
    }

    /**
     * Returns contentText, the fifteenth view argument.
     */
    @NonNull
    public TextView getTvLike() {
        return contentText;
    }

    /**
     * Returns countText, the sixteenth view argument.
     */
    @NonNull
    public TextView getTvRetransmission() {
        return countText;
    }
}
