/*
 * Configures the shared feed list for the picture channel, which has no video, no share topic and
 * no fan recommendations. It only binds the layout and exposes its list and refresh views.
 * bindContent has to run before recyclerView or refreshLayout is read, because both go through the
 * lateinit binding.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.GifRefreshBaseBinding
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 图文列表，没有视频。
 * 列表类型 2，频道 "3"，在首页 ViewPager 中由 HomeFragment 创建。
 */
class PictureFragment : FeedListFragment(
        layoutId = R.layout.component_home_fragment_picture,
        listType = 2,
        channelId = "3",
        source = 2,
        detailTopic = "change_list_state_of_picture",
        enterTopic = "enter_picture",
        homeTopic = "home_picture",
        shareTopic = "",
        hasVideo = false,
        hasFansRecommend = false,
        insertsPublished = false
) {

    companion object {
        fun newInstance(): PictureFragment {
            return PictureFragment()
        }
    }

    private lateinit var binding: GifRefreshBaseBinding

    override fun bindContent(view: View) {
        // Throws if the view is not the root of a layout bound by GifRefreshBaseBinding.
        binding = DataBindingUtil.bind(view)!!
    }

    override val recyclerView: RecyclerView get() = binding.recyclerView

    override val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout
}
