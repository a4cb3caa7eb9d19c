/*
 * Resolves layout ids and layout tags to data-binding objects for this module's one login layout.
 * A layout id is translated through a static sparse table to an internal index, and the view's tag
 * is checked against the expected tag string. Only then is the concrete binding constructed;
 * layouts absent from the table yield null. A nested map turns tag strings back into layout ids,
 * and the dependency list returns the base-adapter and base-module mappers.
 */
package com.cybetix.witty.login;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.login.binding.ComponentLoginActivityLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  // maps a layout resource to its internal binding index
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_login_activity_login, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so internal indices start at 1 and 0 means
    // the layout is not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == 1) {
        // The tag is compared by value, so a view whose tag names another layout fails here
        // instead of being bound to the wrong views.
        if (!"layout/component_login_activity_login_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for component_login_activity_login is invalid. Received: "
              + tag);
        }
        return new ComponentLoginActivityLoginBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views != null && views.length != 0) {
      // A known layout still gets its tag check, but this mapper builds no multi-root bindings, so
      // the result is null in every case.
      if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same not-found value the layout table uses.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId != null ? layoutId.intValue() : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cybetix.witty.base.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<>(1);

    static {
      sKeys.put("layout/component_login_activity_login_0", R.layout.component_login_activity_login);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<>(2);

    static {
      sKeys.put(0, "_all");
    }
  }
}
