/*
 * Holds the views of a link-or-video item: a link image and video icon, a thumbnail, the video
 * card and player, a host list, and text views for names, link text and deleted content. A
 * subclass such as ItemLinkVideoBinding maps its layout and passes the views, in parameter order,
 * to the protected constructor. The getters return some of these views; the rest are reached only
 * through the public fields.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.home.widget.video.CacheIjkVideoView;
import com.flyco.roundview.RoundLinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public abstract class BaseLinkVideoBinding extends ViewDataBinding {

    @NonNull
    public final QMUIRadiusImageView linkImage;
    @NonNull
    public final ImageView linkVideo;
    @NonNull
    public final ImageView thumbView;
    @NonNull
    public final FrameLayout linkImageLayout;
    @NonNull
    public final LinearLayout deleteStatusLayout;
    @NonNull
    public final RoundLinearLayout originalLayout;
    @NonNull
    public final CardView videoCardView;
    @NonNull
    public final RecyclerView hostList;
    @NonNull
    public final TextView deleteContentText;
    @NonNull
    public final TextView inNameText;
    @NonNull
    public final TextView linkTextView;
    @NonNull
    public final CacheIjkVideoView videoPlayer;

    /**
     * Two ImageView parameters and three TextView parameters sit side by side, so a swapped
     * argument still compiles. ItemLinkVideoBinding, for example, must pass slot 8
     * (R.id.iv_link_video) second and slot 3 (R.id.iv_thumb) third.
     */
    protected BaseLinkVideoBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, QMUIRadiusImageView linkImage,
                                   ImageView linkVideo, ImageView thumbView, FrameLayout linkImageLayout, LinearLayout deleteStatusLayout,
                                   RoundLinearLayout originalLayout, CardView videoCardView, RecyclerView hostList, TextView deleteContentText,
                                   TextView inNameText, TextView linkTextView, CacheIjkVideoView videoPlayer) {
        super(bindingComponent, root, localFieldCount);
        this.linkImage = linkImage;
        this.linkVideo = linkVideo;
        this.thumbView = thumbView;
        this.linkImageLayout = linkImageLayout;
        this.deleteStatusLayout = deleteStatusLayout;
        this.originalLayout = originalLayout;
        this.videoCardView = videoCardView;
        this.hostList = hostList;
        this.deleteContentText = deleteContentText;
        this.inNameText = inNameText;
        this.linkTextView = linkTextView;
        this.videoPlayer = videoPlayer;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public QMUIRadiusImageView getIvLinkImage() {
        // Returns the same object as the public field linkImage; in ItemLinkVideoBinding that is
        // slot 7, the view with R.id.iv_link_image.
        return linkImage;
    }

    @NonNull
    public ImageView getIvLinkVideo() {
        return linkVideo;
    }

    @NonNull
    public FrameLayout getLayoutLinkImage() {
        return linkImageLayout;
    }

    @NonNull
    public RoundLinearLayout getLlOriginal() {
        return originalLayout;
    }

    @NonNull
    public CardView getRlVideo() {
        return videoCardView;
    }

    @NonNull
    public RecyclerView getRvHost() {
        // Returns hostList, which is slot 1 in ItemLinkVideoBinding.
        return hostList;
    }

    @NonNull
    public TextView getTvInName() {
        return inNameText;
    }

    @NonNull
    public TextView getTvLinkText() {
        return linkTextView;
    }
}
