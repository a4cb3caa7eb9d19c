/*
 * Holds two views of a layout, a FrameLayout and an ImageView, which a subclass such as
 * PictureItemBinding2 extracts from its mapped array and passes into the constructor.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class PictureItemBaseBinding extends ViewDataBinding
{
    // views
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final ImageView picture;

    protected PictureItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout frame, ImageView picture
    )
    {
        super(bindingComponent, root, localFieldCount);
        this.frame = frame;
        this.picture = picture;
    }
}
