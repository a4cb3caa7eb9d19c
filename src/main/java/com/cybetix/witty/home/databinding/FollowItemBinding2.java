/*
 * Binds a six-slot layout, a RoundRelativeLayout root and five mapped views, to FollowItemBinding.
 * viewIdMap puts the ids at slots 1 to 5, and the public constructor has mapBindings fill a
 * six-slot array. The private constructor hands five slots up, keeps the root in its own field and
 * marks everything dirty. The remaining methods keep and clear one dirty flag, since no variables
 * or observable fields exist.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.R;
import com.flyco.roundview.RoundRelativeLayout;

public class FollowItemBinding2 extends FollowItemBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static
    {
        viewIdMap.put(R.id.iv_avatar, 1);
        viewIdMap.put(R.id.tv_name, 2);
        viewIdMap.put(R.id.tv_sign, 3);
        viewIdMap.put(R.id.btn_fans_follow, 4);
        viewIdMap.put(R.id.view, 5);
    }

    /**
     * Holds slot 0 of the mapped array; it is kept here because the super constructor takes only
     * the five mapped views.
     */
    @NonNull
    private final RoundRelativeLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending work even before invalidateAll() has run.
     */
    private long dirtyFlags = -1;

    public FollowItemBinding2(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // The count 6 is the five mapped ids plus the root in slot 0, so a new id needs a new slot
        // below this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includeMap, viewIdMap));
    }

    private FollowItemBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Arguments go in the super constructor's order: slot 4 (R.id.btn_fans_follow) first, then
        // slots 1, 2, 3 and 5.
        super(bindingComponent, root, 0,
                (FollowButton) bindings[4], (NiceImageView) bindings[1],
                (TextView) bindings[2], (TextView) bindings[3],
                (View) bindings[5]);
        this.rootLayout = (RoundRelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (dirtyFlags != 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0;
        synchronized (this)
        {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }
}
