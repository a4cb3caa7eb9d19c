/*
 * Concrete binding for the login layout, built from a tagged root view. The static table gives
 * each id-bearing view a slot from 1 to 17, and mapBindings fills an 18-element array whose slot 0
 * holds the root layout. The private constructor casts each slot to the type the base-class
 * constructor expects at that position. The layout has no variables or observable fields, so the
 * dirty flag only schedules a rebind that clears it and binds nothing.
 */
package com.cybetix.witty.login.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.VerificationCodeEditText;
import com.cybetix.witty.login.R;
import com.nanchen.bankcardutil.ContentWithSpaceEditText;

public class ComponentLoginActivityLoginBindingImpl extends ComponentLoginActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indices read in the private constructor; for example
        // R.id.et_phone_num is slot 4, and bindings[4] becomes phoneNumberEdit.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_tips, 2);
        sViewsWithIds.put(R.id.layout_phone, 3);
        sViewsWithIds.put(R.id.et_phone_num, 4);
        sViewsWithIds.put(R.id.input_delete, 5);
        sViewsWithIds.put(R.id.hint_quick_login, 6);
        sViewsWithIds.put(R.id.login_wechat, 7);
        sViewsWithIds.put(R.id.login_qq, 8);
        sViewsWithIds.put(R.id.login_weibo, 9);
        sViewsWithIds.put(R.id.layout_phone_write, 10);
        sViewsWithIds.put(R.id.tv_phone_write, 11);
        sViewsWithIds.put(R.id.iv_back_phone_input, 12);
        sViewsWithIds.put(R.id.et_sms_code, 13);
        sViewsWithIds.put(R.id.layout_agreement, 14);
        sViewsWithIds.put(R.id.user_agreement, 15);
        sViewsWithIds.put(R.id.privacy_policy, 16);
        sViewsWithIds.put(R.id.btn_sms_code, 17);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ComponentLoginActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size: slot 0 for the root plus the 17 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ComponentLoginActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (ContentWithSpaceEditText) bindings[4]
            , (VerificationCodeEditText) bindings[13]
            , (TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (ImageView) bindings[12]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (TextView) bindings[16]
            , (Toolbar) bindings[1]
            , (TextView) bindings[11]
            , (TextView) bindings[2]
            , (TextView) bindings[15]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the root layout's tag drops the layout tag string once views are mapped;
        // setRootTag then registers this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with a single set bit and requests a rebind, so one
        // executeBindings pass follows construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones value the field starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the same lock as invalidateAll means an invalidation
            // arriving after the clear stays set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the layout has no variables, so there is nothing to bind
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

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
