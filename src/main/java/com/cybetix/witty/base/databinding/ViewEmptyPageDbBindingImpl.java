/*
 * Concrete binding for the empty-page layout, built by the base mapper when a root view carries
 * the matching layout tag. It maps the image, text, login and follow views once, passes them to
 * AbstractEmptyPageBinding, and uses a single dirty flag to report and clear pending work. No
 * variables or observable fields exist, so running the bindings changes nothing on screen.
 */
package com.cybetix.witty.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.R;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.flyco.roundview.RoundTextView;

public class ViewEmptyPageDbBindingImpl extends AbstractEmptyPageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.empty_page_image, 1);
        sViewsWithIds.put(R.id.empty_page_text, 2);
        sViewsWithIds.put(R.id.empty_page_login, 3);
        sViewsWithIds.put(R.id.empty_page_follow, 4);
    }

    // views
    @NonNull
    private final LinearLayout mBoundView0;

    /**
     * -1 sets all bits, so work counts as pending from construction, even before invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewEmptyPageDbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root,
                5, sIncludes, sViewsWithIds));
    }

    private ViewEmptyPageDbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: the follow button comes
        // from slot 4, the image from 1, login from 3 and text from 2.
        super(bindingComponent, root, 0
                , (FollowButton) bindings[4]
                , (ImageView) bindings[1]
                , (RoundTextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.mBoundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag from the root once the view is matched, then setRootTag attaches
        // this binding to it.
        this.mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks a full rebind under the lock; requestRebind then schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value, including the initial -1, counts as pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together means an invalidateAll arriving later sets a fresh
        // flag instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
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
