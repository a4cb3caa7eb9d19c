/*
 * Data-binding mapper that resolves layout tags and BR ids from static tables and lists two other
 * mappers as dependencies. Both getDataBinder overloads check for a view tag where one is
 * required, then return null.
 */
package com.cybetix.witty.my;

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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, and this table is created empty, so the tag
    // check never throws for any layout id.
    int id = tagRequiredIds.get(layoutId);
    if(id > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Returns early for null or empty input, so views[0] is never read from an empty array.
    if(views == null || views.length == 0) return null;
    int id = tagRequiredIds.get(layoutId);
    if(id > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unregistered tags map to 0, the same result as a null tag.
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is stored, as "_all"; SparseArray.get returns null for any other id.
    return BrIdHolder.brIds.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.base.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIds = new SparseArray<>(2);

    static {
      brIds.put(0, "_all");
    }
  }
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
}
