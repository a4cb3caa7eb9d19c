/*
 * Binds a layout of seventeen views to the view fields of CommentReplyBinding. The static
 * viewIdMap gives each of sixteen view ids a slot from 1 to 16, with slot 0 being the root. The
 * public constructor has mapBindings fill a 17-slot array from it, and the private constructor
 * casts each slot and passes it to the super constructor in that constructor's parameter order.
 * Construction ends in invalidateAll(). The remaining methods only keep and clear a single dirty
 * flag, since no variable or observable field is bound.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.TopToBottomFinishLayout;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.R;
import com.flyco.roundview.RoundTextView;
import com.varunest.sparkbutton.SparkButton;

public class CommentDetailBinding extends CommentReplyBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    /**
     * Slot numbers must stay below the 17 passed to mapBindings, because an id mapped to 17 or
     * more would fall outside the array.
     */
    static
    {
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.ic_back, 2);
        viewIdMap.put(R.id.tv_comment_number, 3);
        viewIdMap.put(R.id.layout_avatar, 4);
        viewIdMap.put(R.id.iv_avatar, 5);
        viewIdMap.put(R.id.iv_avatar_v, 6);
        viewIdMap.put(R.id.tv_name, 7);
        viewIdMap.put(R.id.tv_time, 8);
        viewIdMap.put(R.id.base_btn, 9);
        viewIdMap.put(R.id.tv_host, 10);
        viewIdMap.put(R.id.rv_comments, 11);
        viewIdMap.put(R.id.fl_comment_area, 12);
        viewIdMap.put(R.id.tv_to_input, 13);
        viewIdMap.put(R.id.ll_like, 14);
        viewIdMap.put(R.id.iv_like, 15);
        viewIdMap.put(R.id.tv_like, 16);
    }

    private long dirtyFlags = -1;

    public CommentDetailBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // The count 17 is the sixteen mapped ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includeMap, viewIdMap));
    }

    private CommentDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // The argument order follows the super constructor, not slot order: slot 9 (R.id.base_btn)
        // comes first and slot 0, the root, second. A layout view whose class differs from its
        // cast here throws ClassCastException when the binding is built.
        super(bindingComponent, root, 0,
                (FollowButton) bindings[9],
                (TopToBottomFinishLayout) bindings[0],
                (FrameLayout) bindings[12],
                (ImageView) bindings[2],
                (NiceImageView) bindings[5],
                (ImageView) bindings[6],
                (SparkButton) bindings[15],
                (FrameLayout) bindings[4],
                (LinearLayout) bindings[14],
                (RecyclerView) bindings[11],
                (LinearLayout) bindings[1],
                (TextView) bindings[3],
                (TextView) bindings[10],
                (TextView) bindings[16],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (RoundTextView) bindings[13]
        );
        // Clears the tag of the inherited commentReplyRootLayout before setRootTag() stores this
        // binding on root.
        this.commentReplyRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Only bit 0x1 is used. The field starts as -1, so hasPendingBindings() is true before the first invalidateAll().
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
        // The read and reset share one locked step, so a concurrent invalidateAll() cannot slip between them.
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
