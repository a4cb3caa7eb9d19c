/*
 * Binds a Joke.Comment to the comment item layout. The constructor locates twenty indexed views,
 * hands them up to CommentItemBinding and schedules a first bind. setComment and invalidateAll
 * only record dirty bits in mDirtyFlags and request a rebind, and the work happens later in
 * executeBindings, which reads the comment's user nickname and formatted update time and writes
 * them into nicknameText and timeText. Every read or write of mDirtyFlags is done inside
 * synchronized(this), so a bit set while a bind is running is kept for the next pass. No
 * observable fields are registered, so the texts change only through setComment, setVariable or
 * invalidateAll.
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

public class CommentItemBindingImpl extends CommentItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0, 1 and 2 have no entry; they are
        // the root and the two text views that executeBindings writes to, and their tags are
        // cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_pick, 3);
        sViewsWithIds.put(R.id.root, 4);
        sViewsWithIds.put(R.id.layout_avatar, 5);
        sViewsWithIds.put(R.id.iv_avatar, 6);
        sViewsWithIds.put(R.id.iv_avatar_v, 7);
        sViewsWithIds.put(R.id.tv_like, 8);
        sViewsWithIds.put(R.id.ll_like, 9);
        sViewsWithIds.put(R.id.iv_like, 10);
        sViewsWithIds.put(R.id.tv_send_god, 11);
        sViewsWithIds.put(R.id.expand_tv, 12);
        sViewsWithIds.put(R.id.rv_comment_picture, 13);
        sViewsWithIds.put(R.id.layout_comment, 14);
        sViewsWithIds.put(R.id.tv_comment_reply, 15);
        sViewsWithIds.put(R.id.rv_comment_picture_reply, 16);
        sViewsWithIds.put(R.id.layout_reply_comment, 17);
        sViewsWithIds.put(R.id.reply_num, 18);
        sViewsWithIds.put(R.id.iv_msg_more, 19);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public CommentItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an array of 20 slots, indices 0 to 19. The
        // count has to exceed the highest index read in the next constructor, which is 19, or the
        // casts would throw ArrayIndexOutOfBoundsException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CommentItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is bound, then hands each slot to the
        // matching CommentItemBinding parameter. For example, slot 12 (expand_tv) becomes
        // contentText, slot 19 (iv_msg_more) becomes moreImage and slot 3 (tv_pick) becomes
        // pickIcon.
        super(bindingComponent, root, 0
            , (com.cybetix.witty.base.widget.ExpandTextView) bindings[12]
            , (com.cybetix.witty.base.widget.NiceImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.varunest.sparkbutton.SparkButton) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.FrameLayout) bindings[5]
            , (com.flyco.roundview.RoundLinearLayout) bindings[14]
            , (com.flyco.roundview.RoundLinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[13]
            , (android.support.v7.widget.RecyclerView) bindings[16]
            , (com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tags that were used to find the root and the two bound text views, now that
        // fields hold them.
        this.mboundView0.setTag(null);
        this.nicknameText.setTag(null);
        this.timeText.setTag(null);
        // Stores this binding on the root view so the data binding library can return it for that
        // view later.
        setRootTag(root);
        // Comes last so every field is assigned before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so it replaces the all-ones starting value and any
                // earlier bits. 0x2 is the full-refresh bit and lies inside the 0x3 mask that
                // executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings to run later rather than binding at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is due. The value only drops back to zero when
            // executeBindings takes the flags.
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
            // Bit 0x1 marks the comment as changed. ORing keeps a pending 0x2 from invalidateAll:
            // 0x2 | 0x1 = 0x3, and a single pass then covers both.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners under the BR.joke id, the same id setVariable accepts for this
        // variable.
        notifyPropertyChanged(BR.joke);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String androidXBaseComponentTransformerAmuseUserNickname = null;
        User amuseUser = null;
        String stringUtilsFormatTimeAgoUpdateTimeAndroidStringEmptyAndroidStringEmpty = null;
        // Read once into a local, so every check below works on the same object.
        Joke.Comment Comment = comment;
        String updateTime = null;

        synchronized(this) {
            // Copies and clears the flags under the lock, so a bit set by a later setComment
            // survives for the next pass instead of being wiped here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers both bits, so either a new comment or a full invalidation recomputes the
        // texts. With flags at 0 the views are left alone.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null comment, both amuseUser and updateTime stay null.
                if (Comment != null) {
                    // read Comment.amuseUser
                    amuseUser = Comment.getAmuseUser();
                    // read Comment.updateTime
                    updateTime = Comment.getUpdateTime();
                }


                // A missing user leaves the nickname null, and TextView shows null text as empty.
                // formatTimeAgo below is still called, with null when the comment or its update
                // time is missing, so its own null handling decides what timeText shows.
                if (amuseUser != null) {
                    // read Comment.amuseUser.nickname
                    androidXBaseComponentTransformerAmuseUserNickname = amuseUser.getNickname();
                }


                // read TimeHelper.formatTimeAgo(Comment.updateTime)
                stringUtilsFormatTimeAgoUpdateTimeAndroidStringEmptyAndroidStringEmpty = TimeHelper.INSTANCE.formatTimeAgo(updateTime);
        }
        // Writes both texts through the data binding TextView adapter, only when one of the two
        // bits was set.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, androidXBaseComponentTransformerAmuseUserNickname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, stringUtilsFormatTimeAgoUpdateTimeAndroidStringEmptyAndroidStringEmpty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the BR.joke id is accepted, and the value is cast to Joke.Comment, so an object of
        // another type throws ClassCastException. Returning false for any other id tells the
        // caller this layout has no such variable.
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
