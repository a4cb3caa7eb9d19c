/*
 * Holds the fourteen views of the post publishing layout as public final fields set once by the
 * constructor. Among them are a content edit text, a video card with thumbnail and play images, a
 * delete container, a picture list, a scroll view, a toolbar and a publish text. A subclass finds
 * the views and passes them up. Eight getters then return some of the same fields under names
 * built from their ids, while bottomContainer, bottomView, pictureView, videoView, scrollView and
 * toolbar are reached only through the fields.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybetix.witty.base.widget.EditTextWithScrollView;
import com.flyco.roundview.RoundTextView;

public abstract class PublishPostBaseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout bottomContainer;
    @NonNull
    public final View bottomView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final EditTextWithScrollView contentEditText;
    @NonNull
    public final FrameLayout deleteContainer;
    @NonNull
    public final TextView enableInputNumberText;
    @NonNull
    public final RecyclerView pictureList;
    @NonNull
    public final ImageView pictureView;
    @NonNull
    public final ImageView playView;
    @NonNull
    public final RoundTextView publishText;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView videoThumbView;
    @NonNull
    public final ImageView videoView;

    /**
     * Parameters follow neither the field order nor alphabetical order, and neighbours share types
     * (four ImageViews in a row, two FrameLayouts in a row), so a subclass that swaps two of them
     * still compiles.
     */
    protected PublishPostBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     View bottomView, EditTextWithScrollView contentEditText, FrameLayout bottomContainer, FrameLayout deleteContainer,
                                     CardView cardView, ImageView pictureView, ImageView playView, ImageView videoView,
                                     ImageView videoThumbView, RecyclerView pictureList, ScrollView scrollView, Toolbar toolbar,
                                     TextView enableInputNumberText, RoundTextView publishText) {
        super(bindingComponent, root, localFieldCount);
        this.bottomView = bottomView;
        this.contentEditText = contentEditText;
        this.bottomContainer = bottomContainer;
        this.deleteContainer = deleteContainer;
        this.cardView = cardView;
        this.pictureView = pictureView;
        this.playView = playView;
        this.videoView = videoView;
        this.videoThumbView = videoThumbView;
        this.pictureList = pictureList;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.enableInputNumberText = enableInputNumberText;
        this.publishText = publishText;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public EditTextWithScrollView getEtContent() {
        return contentEditText;
    }

    @NonNull
    public FrameLayout getFlDelete() {
        // Returns deleteContainer, the FrameLayout the subclass passes for the fl_delete id.
        return deleteContainer;
    }

    @NonNull
    public CardView getFlVideo() {
        // The view with id fl_video is a CardView, stored as cardView.
        return cardView;
    }

    @NonNull
    public ImageView getIvPlay() {
        return playView;
    }

    @NonNull
    public ImageView getIvVideoThumb() {
        return videoThumbView;
    }

    @NonNull
    public RecyclerView getRvPicture() {
        // Same list as pictureList, named after the rv_picture id.
        return pictureList;
    }

    @NonNull
    public TextView getTvEnableInputNumber() {
        return enableInputNumberText;
    }

    @NonNull
    public RoundTextView getTvPublish() {
        return publishText;
    }
}
