/*
 * Binds a six-slot layout to FansItemBaseBinding: a RoundRelativeLayout root at slot 0 and five
 * views found by id at slots 1 to 5. Construction maps and casts the slots, keeps the root in its
 * own field, clears its tag, stores this binding on it and marks it dirty. After that, one dirty
 * flag is kept and cleared, and no values are set.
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

public class SubscribeItemBinding extends FansItemBaseBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static
    {
        viewIdMap.put(R.id.iv_avatar, 1);
        viewIdMap.put(R.id.tv_name, 2);
        viewIdMap.put(R.id.tv_title, 3);
        viewIdMap.put(R.id.tv_subscribe, 4);
        viewIdMap.put(R.id.view, 5);
    }

    @NonNull
    private final RoundRelativeLayout rootLayout;
    private long dirtyFlags = -1;

    public SubscribeItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // The count 6 is the five mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includeMap, viewIdMap));
    }

    private SubscribeItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // In the base class's terms, the view from R.id.tv_subscribe becomes followButton and the
        // one from R.id.tv_title becomes sign, so callers reach them under those field names.
        super(bindingComponent, root, 0,
                (NiceImageView) bindings[1], (TextView) bindings[2],
                (FollowButton) bindings[4], (TextView) bindings[3],
                (View) bindings[5]);
        // Holds slot 0, kept here because FansItemBaseBinding has no field for the root.
        this.rootLayout = (RoundRelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        // Sets bit 0x1 under the lock and calls requestRebind() only after releasing it.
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
            // Any nonzero flag counts, so after construction this stays true until
            // executeBindings() runs.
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
        // Reads and resets in one locked step, so a flag set by a concurrent invalidateAll() cannot fall
        // between the read and the reset.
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
