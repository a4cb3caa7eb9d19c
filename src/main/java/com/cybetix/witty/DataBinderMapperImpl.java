/*
 * Resolves data-binding objects for the app module's own layouts, but its layout lookup holds no
 * entries, so it resolves none itself and getDataBinder returns null for every layout id.
 * collectDependencies returns five further mappers: the base adapters and the base, home, login
 * and my modules. getLayoutId and convertBrIdToString translate tag strings and binding-resource
 * ids through the two nested static tables.
 */
package com.cybetix.witty;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty and never filled, so get returns SparseIntArray's default 0 for any id.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,int layoutId){
    // With the empty lookup this test holds for every layoutId, so null is returned before the
    // view's tag is read.
    if (layoutIdLookup.get(layoutId) <= 0) {
      return null;
    }
    if(view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,int layoutId){
    // A null or empty array returns null before views[0] is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    if (layoutIdLookup.get(layoutId) <= 0) {
      return null;
    }
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    // A missing tag yields 0 rather than null, so the unboxing never fails.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 and 1.
    String tmpVal = BrIds.brIdMap.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.base.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.home.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.login.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.my.DataBinderMapperImpl());
    return result;
  }

  private static class BrIds {
    static final SparseArray<String> brIdMap = new SparseArray<String>(3);
    static {
      brIdMap.put(0, "_all");
      brIdMap.put(1, "joke");
    }
  }
  private static class LayoutIds {
    /**
     * Empty, so getLayoutId answers 0 for every non-null tag.
     */
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);

  }
}
