/*
 * Holds five views of a layout: an avatar, name and sign texts, a FollowButton and a divider. A
 * subclass such as SubscribeItemBinding pulls them from its mapped array and passes them in.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.button.FollowButton;

public abstract class FansItemBaseBinding extends ViewDataBinding
{
    // views
    @NonNull
    public final View divider;
    @NonNull
    public final NiceImageView avatar;
    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView sign;

    /**
     * The parameters come in a different order from the field declarations, so subclasses must
     * pass views in this parameter order.
     */
    protected FansItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , NiceImageView avatar, TextView name, FollowButton followButton, TextView sign, View divider
    )
    {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.name = name;
        this.followButton = followButton;
        this.sign = sign;
        this.divider = divider;
    }
}
