/*
 * Turns inflated views of the base module's two layouts, activity_clip_image and
 * view_empty_page_db, into their binding classes. A resource layout id is first mapped to a small
 * local constant, then the root view's tag string is checked against the expected value before the
 * matching BindingImpl is built. getLayoutId does the reverse lookup from tag string to layout id,
 * convertBrIdToString knows only id 0, and collectDependencies adds the base adapters mapper.
 */
package com.cybetix.witty.base;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.base.databinding.ActivityClipImageBindingImpl;
import com.cybetix.witty.base.databinding.ViewEmptyPageDbBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because a SparseIntArray miss returns 0, which the callers treat as
   * unknown.
   */
  private static final int LAYOUT_ACTIVITYCLIPIMAGE = 1;
  private static final int LAYOUT_VIEWEMPTYPAGEDB = 2;

  private static final SparseIntArray layoutIdLookup = new SparseIntArray(2);

  static {
    layoutIdLookup.put(R.layout.activity_clip_image, LAYOUT_ACTIVITYCLIPIMAGE);
    layoutIdLookup.put(R.layout.view_empty_page_db, LAYOUT_VIEWEMPTYPAGEDB);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,int layoutId){
    // For example R.layout.view_empty_page_db gives 2, while a layout from another module gives 0
    // and the method falls through to null.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A matching layout must have a tagged root; without one the view cannot be checked, so this
      // throws rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLIPIMAGE: {
          // A tag such as "layout/activity_clip_image_1" fails equals and reaches the
          // IllegalArgumentException below.
          if ("layout/activity_clip_image_0".equals(tag)) {
            return new ActivityClipImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_clip_image is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEMPTYPAGEDB: {
          if ("layout/view_empty_page_db_0".equals(tag)) {
            return new ViewEmptyPageDbBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_empty_page_db is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,int layoutId){
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // Neither layout has a case here, so after the tag check this overload returns null for every
    // input.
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    // Null and unknown tags both give 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrIds.brIdMap.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class BrIds {
    static final SparseArray<String> brIdMap = new SparseArray<String>(2);
    static {
      brIdMap.put(0, "_all");
    }
  }
  private static class LayoutIds {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(2);

    static {
      // Keys are the same tag strings getDataBinder compares against, so the two tables must
      // change together.
      layoutIdMap.put("layout/activity_clip_image_0", com.cybetix.witty.base.R.layout.activity_clip_image);
      layoutIdMap.put("layout/view_empty_page_db_0", com.cybetix.witty.base.R.layout.view_empty_page_db);
    }
  }
}
