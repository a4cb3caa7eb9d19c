/*
 * Adapter that shows a list of DebugEnum entries, one row per entry from the debug item layout,
 * with the entry's label resource and API URL.
 */
package com.cybetix.witty.my.ui.debug;

import android.support.annotation.Nullable;

import com.cybetix.witty.my.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DebugAdapter extends BaseQuickAdapter<DebugEnum, BaseViewHolder> {

  public DebugAdapter(@Nullable List<DebugEnum> data) {
    super(R.layout.component_my_layout_item_debug, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, DebugEnum item) {
    bindItem(helper, item);
  }

  /**
   * Protected, so a subclass can replace the row binding without touching convert; setText returns
   * the holder, which allows the chained call.
   */
  protected void bindItem(BaseViewHolder helper, DebugEnum item){
    helper.setText(R.id.hint,item.getHint())
        .setText(R.id.url,item.getApi_url());
  }

}
