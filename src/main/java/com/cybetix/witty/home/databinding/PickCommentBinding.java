/*
 * Binds a nine-slot layout to PickCommentBaseBinding: its RoundFrameLayout root at slot 0 and
 * eight views found by id at slots 1 to 8. The public constructor has mapBindings fill the array.
 * The private one casts each slot into the super constructor, clears the root's tag, stores this
 * binding on the root and marks everything dirty. The remaining methods keep and clear one dirty
 * flag, since no variables or observable fields are bound.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.ExpandTextView;
import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.home.R;
import com.flyco.roundview.RoundFrameLayout;
import com.varunest.sparkbutton.SparkButton;

public class PickCommentBinding extends PickCommentBaseBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static
    {
        viewIdMap.put(R.id.ll_pick_content, 1);
        viewIdMap.put(R.id.iv_avatar_host_item, 2);
        viewIdMap.put(R.id.tv_name_host_item, 3);
        viewIdMap.put(R.id.ll_like_pick, 4);
        viewIdMap.put(R.id.iv_like_pick, 5);
        viewIdMap.put(R.id.tv_like_pick, 6);
        viewIdMap.put(R.id.expand_tv_pick, 7);
        viewIdMap.put(R.id.rv_picture_pick, 8);
    }

    private long dirtyFlags = -1;

    public PickCommentBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // The count 9 is the eight mapped ids plus the root, so a new id needs both a slot here
        // and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includeMap, viewIdMap));
    }

    private PickCommentBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Arguments follow the super constructor's order, with slot 7 (R.id.expand_tv_pick) first
        // and the root second. A view whose class differs from its cast throws ClassCastException
        // here.
        super(bindingComponent, root, 0,
                (ExpandTextView) bindings[7],
                (RoundFrameLayout) bindings[0],
                (NiceImageView) bindings[2],
                (SparkButton) bindings[5],
                (RelativeLayout) bindings[4],
                (LinearLayout) bindings[1],
                (RecyclerView) bindings[8],
                (TextView) bindings[6],
                (TextView) bindings[3]
        );
        // pictureFrame holds the root, so this clears the root's tag before setRootTag() replaces
        // it with this binding.
        this.pictureFrame.setTag(null);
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
