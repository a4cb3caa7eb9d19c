package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybetix.witty.base.widget.NiceImageView;

/**
 * Holds a single avatar view. Subclasses decide which bindings slot fills it.
 */
public abstract class AvatarBaseBinding extends ViewDataBinding
{
    // views
    @NonNull
    public final NiceImageView avatar;

    protected AvatarBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , NiceImageView avatar
    )
    {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public NiceImageView getIvPicture() {
        return avatar;
    }
}
