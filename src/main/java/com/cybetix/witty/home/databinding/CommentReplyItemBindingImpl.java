/*
 * Binds a Joke.Comment to the reply item layout. The constructor maps thirteen indexed views,
 * passes them to CommentReplyItemBinding and schedules a first bind. setComment and invalidateAll
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock and, if either is set, writes the commenter's nickname and the formatted
 * update time into nicknameText and timeText. Nothing observable is registered, so the texts
 * change only through setComment, setVariable or invalidateAll.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.utils.TimeHelper;
import com.cybetix.witty.home.BR;
import com.cybetix.witty.home.R;
import com.cybetix.witty.home.ui.list.entity.Joke;

public class CommentReplyItemBindingImpl extends CommentReplyItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 12 are found by id. Slots 0 to 2 (the root and the two text views written by
        // executeBindings) have no entry here, and their tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_pick, 3);
        sViewsWithIds.put(R.id.root, 4);
        sViewsWithIds.put(R.id.layout_avatar, 5);
        sViewsWithIds.put(R.id.iv_avatar, 6);
        sViewsWithIds.put(R.id.iv_avatar_v, 7);
        sViewsWithIds.put(R.id.tv_like, 8);
        sViewsWithIds.put(R.id.ll_like, 9);
        sViewsWithIds.put(R.id.iv_like, 10);
        sViewsWithIds.put(R.id.content, 11);
        sViewsWithIds.put(R.id.rv_comment_picture, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public CommentReplyItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots cover indices 0 to 12, and 12 is the highest index read in the next
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CommentReplyItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must follow the CommentReplyItemBinding constructor: slot 11 (content)
        // becomes contentText, slot 3 (tv_pick) becomes moreImage, and slot 2 becomes timeText. 0
        // local fields are passed because nothing observable is bound.
        super(bindingComponent, root, 0
            , (com.cybetix.witty.base.widget.ExpandTextView) bindings[11]
            , (com.cybetix.witty.base.widget.NiceImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.varunest.sparkbutton.SparkButton) bindings[10]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the tags that located the root and the two bound text views, now that fields
        // reference them.
        this.mboundView0.setTag(null);
        this.nicknameText.setTag(null);
        this.timeText.setTag(null);
        // Attaches this binding to the root view so the library can find it from that view again.
        setRootTag(root);
        // Requested only after all fields are set, so the first bind sees a complete object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with the full-refresh bit 0x2, discarding the all-ones
                // initial value; 0x2 falls inside the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setComment(@Nullable Joke.Comment Comment) {
        this.comment = Comment;
        synchronized(this) {
            // ORs in 0x1 so a pending full refresh is kept: 0x2 | 0x1 = 0x3 still triggers one
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.joke);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String androidXBaseComponentTransformerAmuseUserNickname = null;
        User amuseUser = null;
        String stringUtilsFormatTimeAgoUpdateTimeAndroidStringEmptyAndroidStringEmpty = null;
        Joke.Comment Comment = comment;
        String updateTime = null;

        synchronized(this) {
            // Taking and zeroing the flags inside the lock means a setComment that arrives after
            // this point leaves its bit set for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Either bit in 0x3 triggers the recompute; flags of 0 skip it.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null comment leaves both the user and the time null, and formatTimeAgo is then
                // called with null.
                if (Comment != null) {
                    // read Comment.amuseUser
                    amuseUser = Comment.getAmuseUser();
                    // read Comment.updateTime
                    updateTime = Comment.getUpdateTime();
                }


                if (amuseUser != null) {
                    // read Comment.amuseUser.nickname
                    androidXBaseComponentTransformerAmuseUserNickname = amuseUser.getNickname();
                }


                // read TimeHelper.formatTimeAgo(Comment.updateTime)
                stringUtilsFormatTimeAgoUpdateTimeAndroidStringEmptyAndroidStringEmpty = TimeHelper.INSTANCE.formatTimeAgo(updateTime);
        }
        // Both text views are written together through the data binding TextView adapter; a null
        // nickname is shown as empty text.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, androidXBaseComponentTransformerAmuseUserNickname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, stringUtilsFormatTimeAgoUpdateTimeAndroidStringEmptyAndroidStringEmpty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only the BR.joke id and casts to Joke.Comment, so any other type throws
        // ClassCastException. Any other id returns false, meaning this layout has no such
        // variable.
        if (BR.joke == variableId) {
            setComment((Joke.Comment) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }
}
