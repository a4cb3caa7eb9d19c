/*
 * Configures the shared feed list for the recommend channel, the only one of these lists built
 * with insertsPublished = true. The overrides give the base class its bound views, the recommend
 * tab's selection state from HomeFragment, the second playing flag in CustomVideoController, and
 * its own detach listener and play-settings callback. bindContent must run before the view
 * getters, which read the lateinit binding.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.GifListBaseBinding
import com.cybetix.witty.home.ui.HomeFragment
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 推荐：首页默认打开的列表，文字、图文和视频混排。
 * 列表类型 0，频道 "1"，在首页 ViewPager 中由 HomeFragment 创建。
 */
class RecommendFragment : FeedListFragment(
        layoutId = R.layout.component_home_fragment_recommend,
        listType = 0,
        channelId = "1",
        source = 0,
        detailTopic = "change_list_state_of_recommend",
        enterTopic = "enter_recommend",
        homeTopic = "home_recommend",
        shareTopic = "share_recommend",
        hasVideo = true,
        hasFansRecommend = false,
        insertsPublished = true
) {

    companion object {
        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }

    private lateinit var binding: GifListBaseBinding

    override fun bindContent(view: View) {
        // Throws when the view is not the root of a layout bound by GifListBaseBinding.
        binding = DataBindingUtil.bind(view)!!
    }

    override val recyclerView: RecyclerView get() = binding.recyclerView

    override val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout

    override fun isTabSelected(): Boolean = HomeFragment.isRecommendTabSelected

    /**
     * Reads and writes CustomVideoController.homeTabTwoPlaying instead of fragment state, so the
     * value is shared with every other user of that field.
     */
    override var tabPlaying: Boolean
        get() = CustomVideoController.homeTabTwoPlaying
        set(value) {
            CustomVideoController.homeTabTwoPlaying = value
        }

    override fun createDetachListener(): RecyclerView.OnChildAttachStateChangeListener = RecommendFragmentDetachListener()

    override val playSettingsCallback: DialogCallback get() = RecommendFragmentPlaySettingsCallback

    /**
     * The companion object's toString, identical for every instance of this fragment.
     */
    override val passageTag: String get() = RecommendFragment.toString()
}
