/*
 * Maps the home module's layout resource ids and layout tag strings to generated view-binding
 * classes for Android data binding. A sparse table turns a layout id into an index from 1 to 30.
 * The index selects a switch case, and that case checks the root view's tag string before
 * constructing the matching binding class. Reverse lookups turn a tag string into its layout id
 * and a variable id into its name, using tables held in two nested holder classes.
 * collectDependencies returns the mappers of the base module and the binding library.
 */
package com.cybetix.witty.home;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.home.databinding.AvatarBinding;
import com.cybetix.witty.home.databinding.ActivityVideoDetailBinding;
import com.cybetix.witty.home.databinding.CommentDetailBinding;
import com.cybetix.witty.home.databinding.CommentItemBindingImpl;
import com.cybetix.witty.home.databinding.CommentReplyItemBindingImpl;
import com.cybetix.witty.home.databinding.FollowItemBinding2;
import com.cybetix.witty.home.databinding.FollowFragmentBinding;
import com.cybetix.witty.home.databinding.GifItemBindingImpl;
import com.cybetix.witty.home.databinding.GifListBinding;
import com.cybetix.witty.home.databinding.GifRefreshBinding;
import com.cybetix.witty.home.databinding.GifRefreshBindingImpl;
import com.cybetix.witty.home.databinding.GifRefreshPageBindingImpl;
import com.cybetix.witty.home.databinding.HomeItemBinding;
import com.cybetix.witty.home.databinding.ItemContainerBinding;
import com.cybetix.witty.home.databinding.ItemFeedVideoBinding;
import com.cybetix.witty.home.databinding.ItemLinkVideoBinding;
import com.cybetix.witty.home.databinding.PictureGridItemBindingImpl;
import com.cybetix.witty.home.databinding.PictureInputBinding;
import com.cybetix.witty.home.databinding.PictureItemBinding2;
import com.cybetix.witty.home.databinding.PictureItemBindingImpl;
import com.cybetix.witty.home.databinding.PictureTextBindingImpl;
import com.cybetix.witty.home.databinding.PickCommentBinding;
import com.cybetix.witty.home.databinding.PostDetailBinding;
import com.cybetix.witty.home.databinding.PublishPostBinding;
import com.cybetix.witty.home.databinding.ReportBinding;
import com.cybetix.witty.home.databinding.StatusActionBarBinding;
import com.cybetix.witty.home.databinding.SubscribeItemBinding;
import com.cybetix.witty.home.databinding.ThumbItemBindingImpl;
import com.cybetix.witty.home.databinding.VideoFeedItemBinding;
import com.cybetix.witty.home.databinding.VideoItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every lookup here returns null or 0 for input it does not recognise. The exception is
 * getDataBinder, which throws when a known layout's root view lacks its tag or carries a different
 * one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are the case numbers 1 to 30 used by getDataBinder, sized for
   * exactly those thirty entries. Zero is never stored as a value, so a result of 0 means the
   * layout is not from this module.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(30);

  static {
    // Filled once, when the class is initialized. Each layout gets a distinct index that must
    // match its case number in getDataBinder; for example, component_home_fragment_follow is 8
    // here, and case 8 builds FollowFragmentBinding.
    layoutIdLookup.put(R.layout.component_home_activity_comment_reply, 1);
    layoutIdLookup.put(R.layout.component_home_activity_dynamic_detail, 2);
    layoutIdLookup.put(R.layout.component_home_activity_message_details, 3);
    layoutIdLookup.put(R.layout.component_home_activity_publish, 4);
    layoutIdLookup.put(R.layout.component_home_activity_report, 5);
    layoutIdLookup.put(R.layout.component_home_dialog_comment, 6);
    layoutIdLookup.put(R.layout.component_home_dynamic_comment_header, 7);
    layoutIdLookup.put(R.layout.component_home_fragment_follow, 8);
    layoutIdLookup.put(R.layout.component_home_fragment_picture, 9);
    layoutIdLookup.put(R.layout.component_home_fragment_recommend, 10);
    layoutIdLookup.put(R.layout.component_home_fragment_text, 11);
    layoutIdLookup.put(R.layout.component_home_fragment_video, 12);
    layoutIdLookup.put(R.layout.component_home_item_child_image, 13);
    layoutIdLookup.put(R.layout.component_home_item_child_image_three, 14);
    layoutIdLookup.put(R.layout.component_home_item_child_image_two, 15);
    layoutIdLookup.put(R.layout.component_home_item_comment, 16);
    layoutIdLookup.put(R.layout.component_home_item_comment_child_image_one, 17);
    layoutIdLookup.put(R.layout.component_home_item_comment_child_image_three, 18);
    layoutIdLookup.put(R.layout.component_home_item_comment_child_image_two, 19);
    layoutIdLookup.put(R.layout.component_home_item_comment_reply, 20);
    layoutIdLookup.put(R.layout.component_home_item_fans_follow, 21);
    layoutIdLookup.put(R.layout.component_home_item_fans_recommend, 22);
    layoutIdLookup.put(R.layout.component_home_item_pick_image, 23);
    layoutIdLookup.put(R.layout.component_home_item_picture, 24);
    layoutIdLookup.put(R.layout.component_home_item_select_picture, 25);
    layoutIdLookup.put(R.layout.component_home_layout_pick_comment, 26);
    layoutIdLookup.put(R.layout.component_home_layout_retransmission_comment_like, 27);
    layoutIdLookup.put(R.layout.component_home_message_detail_header, 28);
    layoutIdLookup.put(R.layout.component_home_message_item_placeholder, 29);
    // Adding a layout needs an entry here, a case in getDataBinder and a tag entry in
    // LayoutIdLookup. If any one is missing, that layout's lookup returns null or 0.
    layoutIdLookup.put(R.layout.component_home_reply_comment_header, 30);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, so an id from another module gives 0 and
    // falls through to the null return.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // Only positive indices reach the tag check; for an unknown layout the view's tag is never
    // read.
    if(localizedLayoutId > 0) {
      // The expected tag is the layout name with a layout/ prefix and an _0 suffix, for example
      // layout/component_home_fragment_follow_0.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched, so this throws a
      // RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals, so it must be exactly that String. Any other
      // spelling or a non-String tag throws IllegalArgumentException, with the received tag in the
      // message.
      switch(localizedLayoutId) {
        case  1: {
          // Example: R.layout.component_home_activity_comment_reply maps to 1 in the table above.
          // A root tagged layout/component_home_activity_comment_reply_0 gets a new
          // CommentDetailBinding, and any other tag throws.
          if ("layout/component_home_activity_comment_reply_0".equals(tag)) {
            return new CommentDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_activity_comment_reply is invalid. Received: " + tag);
        }
        // Each case builds a fresh binding on every call and nothing is cached; here
        // component_home_activity_dynamic_detail yields a new ActivityVideoDetailBinding each
        // time.
        case  2: {
          if ("layout/component_home_activity_dynamic_detail_0".equals(tag)) {
            return new ActivityVideoDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_activity_dynamic_detail is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/component_home_activity_message_details_0".equals(tag)) {
            return new PostDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_activity_message_details is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/component_home_activity_publish_0".equals(tag)) {
            return new PublishPostBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_activity_publish is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/component_home_activity_report_0".equals(tag)) {
            return new ReportBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_activity_report is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/component_home_dialog_comment_0".equals(tag)) {
            return new PictureInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_dialog_comment is invalid. Received: " + tag);
        }
        // Only these cases decide which binding class a layout gets; for example,
        // component_home_dynamic_comment_header builds VideoFeedItemBinding. Renaming or replacing
        // a binding class means changing its case here.
        case  7: {
          if ("layout/component_home_dynamic_comment_header_0".equals(tag)) {
            return new VideoFeedItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_dynamic_comment_header is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/component_home_fragment_follow_0".equals(tag)) {
            return new FollowFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_fragment_follow is invalid. Received: " + tag);
        }
        // Case 9 (component_home_fragment_picture) builds GifRefreshBinding, while cases 11 and 12
        // build GifRefreshBindingImpl and GifRefreshPageBindingImpl, three separate classes.
        case  9: {
          if ("layout/component_home_fragment_picture_0".equals(tag)) {
            return new GifRefreshBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_fragment_picture is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/component_home_fragment_recommend_0".equals(tag)) {
            return new GifListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_fragment_recommend is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/component_home_fragment_text_0".equals(tag)) {
            return new GifRefreshBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_fragment_text is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/component_home_fragment_video_0".equals(tag)) {
            return new GifRefreshPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_fragment_video is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/component_home_item_child_image_0".equals(tag)) {
            return new PictureTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_child_image is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/component_home_item_child_image_three_0".equals(tag)) {
            return new PictureItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_child_image_three is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/component_home_item_child_image_two_0".equals(tag)) {
            return new GifItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_child_image_two is invalid. Received: " + tag);
        }
        // Case 16 pairs component_home_item_comment with CommentItemBindingImpl, and case 20 pairs
        // component_home_item_comment_reply with CommentReplyItemBindingImpl; each is checked
        // against its own tag.
        case  16: {
          if ("layout/component_home_item_comment_0".equals(tag)) {
            return new CommentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_comment is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/component_home_item_comment_child_image_one_0".equals(tag)) {
            return new PictureGridItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_comment_child_image_one is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/component_home_item_comment_child_image_three_0".equals(tag)) {
            return new ThumbItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_comment_child_image_three is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/component_home_item_comment_child_image_two_0".equals(tag)) {
            return new VideoItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_comment_child_image_two is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/component_home_item_comment_reply_0".equals(tag)) {
            return new CommentReplyItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_comment_reply is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/component_home_item_fans_follow_0".equals(tag)) {
            return new FollowItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_fans_follow is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/component_home_item_fans_recommend_0".equals(tag)) {
            return new SubscribeItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_fans_recommend is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/component_home_item_pick_image_0".equals(tag)) {
            return new AvatarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_pick_image is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/component_home_item_picture_0".equals(tag)) {
            return new HomeItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_picture is invalid. Received: " + tag);
        }
        // Cases 14 and 25 build two different classes, PictureItemBindingImpl and
        // PictureItemBinding2, so editing one case leaves the other layout unchanged.
        case  25: {
          if ("layout/component_home_item_select_picture_0".equals(tag)) {
            return new PictureItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_item_select_picture is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/component_home_layout_pick_comment_0".equals(tag)) {
            return new PickCommentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_layout_pick_comment is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/component_home_layout_retransmission_comment_like_0".equals(tag)) {
            return new StatusActionBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_layout_retransmission_comment_like is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/component_home_message_detail_header_0".equals(tag)) {
            return new ItemFeedVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_message_detail_header is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/component_home_message_item_placeholder_0".equals(tag)) {
            return new ItemContainerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_message_item_placeholder is invalid. Received: " + tag);
        }
        // Index 30 is the highest in layoutIdLookup. A new layout would take 31 and needs its own
        // case before default.
        case  30: {
          if ("layout/component_home_reply_comment_header_0".equals(tag)) {
            return new ItemLinkVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_home_reply_comment_header is invalid. Received: " + tag);
        }
        // Every index from 1 to 30 has a case above. An index added to the table without a case
        // lands here and yields null.
        default:
          break;
      }
    }
    // Reached for layout ids outside this module's table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // For a known layout only the first view's tag is checked, and a missing tag throws just as in
    // the single-view method.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the table, so callers can treat 0 as meaning no
    // layout.
    if (tag == null) {
      return 0;
    }
    // The first read here initializes LayoutIdLookup, which builds its map. The tag must match a
    // key exactly: layout/component_home_activity_report_0 gives
    // R.layout.component_home_activity_report, while the same text without _0 gives null and so 0.
    Integer tmpVal = LayoutIdLookup.idsByLayoutName.get(tag);
    // The null check has to come before unboxing, because unboxing a missing entry would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for an absent id, so only 0 (_all) and 1 (joke) have names; id
    // 2 gives null.
    String tmpVal = BrIdLookup.brNames.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list holding two new mapper instances on each call; capacity 2 matches the two
    // adds.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Delegates to the data-binding library mapper and the base module's mapper, since this
    // class's own tables list only the thirty component_home layouts.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: Java initializes it, and so builds the map, only when idsByLayoutName is first
   * read, which happens in getLayoutId.
   */
  private static class LayoutIdLookup {
    /**
     * Keys are the exact root-view tags compared in getDataBinder, and values are R.layout ids.
     * For example, layout/component_home_fragment_video_0 gives
     * R.layout.component_home_fragment_video, which layoutIdLookup turns into 12, and case 12
     * builds GifRefreshPageBindingImpl.
     */
    static final HashMap<String, Integer> idsByLayoutName = new HashMap<String, Integer>(30);

    static {
      // Each tag string here must equal the one compared in the matching getDataBinder case,
      // character for character. Otherwise getLayoutId and getDataBinder disagree about that
      // layout.
      idsByLayoutName.put("layout/component_home_activity_comment_reply_0", R.layout.component_home_activity_comment_reply);
      idsByLayoutName.put("layout/component_home_activity_dynamic_detail_0", R.layout.component_home_activity_dynamic_detail);
      idsByLayoutName.put("layout/component_home_activity_message_details_0", R.layout.component_home_activity_message_details);
      idsByLayoutName.put("layout/component_home_activity_publish_0", R.layout.component_home_activity_publish);
      idsByLayoutName.put("layout/component_home_activity_report_0", R.layout.component_home_activity_report);
      idsByLayoutName.put("layout/component_home_dialog_comment_0", R.layout.component_home_dialog_comment);
      idsByLayoutName.put("layout/component_home_dynamic_comment_header_0", R.layout.component_home_dynamic_comment_header);
      idsByLayoutName.put("layout/component_home_fragment_follow_0", R.layout.component_home_fragment_follow);
      idsByLayoutName.put("layout/component_home_fragment_picture_0", R.layout.component_home_fragment_picture);
      idsByLayoutName.put("layout/component_home_fragment_recommend_0", R.layout.component_home_fragment_recommend);
      idsByLayoutName.put("layout/component_home_fragment_text_0", R.layout.component_home_fragment_text);
      idsByLayoutName.put("layout/component_home_fragment_video_0", R.layout.component_home_fragment_video);
      idsByLayoutName.put("layout/component_home_item_child_image_0", R.layout.component_home_item_child_image);
      idsByLayoutName.put("layout/component_home_item_child_image_three_0", R.layout.component_home_item_child_image_three);
      idsByLayoutName.put("layout/component_home_item_child_image_two_0", R.layout.component_home_item_child_image_two);
      idsByLayoutName.put("layout/component_home_item_comment_0", R.layout.component_home_item_comment);
      idsByLayoutName.put("layout/component_home_item_comment_child_image_one_0", R.layout.component_home_item_comment_child_image_one);
      idsByLayoutName.put("layout/component_home_item_comment_child_image_three_0", R.layout.component_home_item_comment_child_image_three);
      idsByLayoutName.put("layout/component_home_item_comment_child_image_two_0", R.layout.component_home_item_comment_child_image_two);
      idsByLayoutName.put("layout/component_home_item_comment_reply_0", R.layout.component_home_item_comment_reply);
      idsByLayoutName.put("layout/component_home_item_fans_follow_0", R.layout.component_home_item_fans_follow);
      idsByLayoutName.put("layout/component_home_item_fans_recommend_0", R.layout.component_home_item_fans_recommend);
      idsByLayoutName.put("layout/component_home_item_pick_image_0", R.layout.component_home_item_pick_image);
      idsByLayoutName.put("layout/component_home_item_picture_0", R.layout.component_home_item_picture);
      idsByLayoutName.put("layout/component_home_item_select_picture_0", R.layout.component_home_item_select_picture);
      idsByLayoutName.put("layout/component_home_layout_pick_comment_0", R.layout.component_home_layout_pick_comment);
      idsByLayoutName.put("layout/component_home_layout_retransmission_comment_like_0", R.layout.component_home_layout_retransmission_comment_like);
      idsByLayoutName.put("layout/component_home_message_detail_header_0", R.layout.component_home_message_detail_header);
      idsByLayoutName.put("layout/component_home_message_item_placeholder_0", R.layout.component_home_message_item_placeholder);
      idsByLayoutName.put("layout/component_home_reply_comment_header_0", R.layout.component_home_reply_comment_header);
    }
  }

  /**
   * Holder for variable-id names, built the first time convertBrIdToString reads brNames.
   */
  private static class BrIdLookup {
    /**
     * Capacity 3 comfortably holds the two entries below.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(3);

    static {
      // Id 0 is named _all; BR declares no field for it.
      brNames.put(0, "_all");
      // Id 1 matches BR.joke, so convertBrIdToString(BR.joke) returns "joke".
      brNames.put(1, "joke");
    }
  }
}
