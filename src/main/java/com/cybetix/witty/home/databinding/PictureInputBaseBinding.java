/*
 * Holds the seven views of a picture input layout as public final fields fixed by the constructor:
 * an edit text, the root frame, a picture selector image, the input area, a picture list and two
 * text views. A subclass locates the views and passes them up, and the fields are not reassigned
 * afterwards.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.EditTextWithScrollView;

public abstract class PictureInputBaseBinding extends ViewDataBinding {

    @NonNull
    public final EditTextWithScrollView contentEditText;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView selectPictureImage;
    @NonNull
    public final LinearLayout inputArea;
    @NonNull
    public final RecyclerView pictureList;
    @NonNull
    public final TextView enableInputNumberText;
    @NonNull
    public final TextView publishText;

    /**
     * Arguments come in a different order from the field declarations, so a subclass must match
     * this parameter list, not the field list. The two TextView parameters sit side by side, so
     * swapping them still compiles and runs.
     */
    protected PictureInputBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      EditTextWithScrollView contentEditText, FrameLayout rootLayout,
                                      ImageView selectPictureImage, LinearLayout inputArea, RecyclerView pictureList,
                                      TextView enableInputNumberText, TextView publishText) {
        super(bindingComponent, root, localFieldCount);
        this.contentEditText = contentEditText;
        this.rootLayout = rootLayout;
        this.selectPictureImage = selectPictureImage;
        this.inputArea = inputArea;
        this.pictureList = pictureList;
        this.enableInputNumberText = enableInputNumberText;
        this.publishText = publishText;
    }

}
