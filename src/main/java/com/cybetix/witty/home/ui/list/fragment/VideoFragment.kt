/*
 * Configures the shared feed list for the video channel. Besides the bound list and refresh views,
 * it supplies the video tab's selection state, the third playing flag in CustomVideoController,
 * and its own detach listener and play-settings callback. The binding is lateinit and set in
 * bindContent, so the view getters fail until that has run.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.GifRefreshPageBinding
import com.cybetix.witty.home.ui.HomeFragment
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 视频列表。
 * 列表类型 3，频道 "2"，在首页 ViewPager 中由 HomeFragment 创建。
 */
class VideoFragment : FeedListFragment(
        layoutId = R.layout.component_home_fragment_video,
        listType = 3,
        channelId = "2",
        source = 3,
        detailTopic = "change_list_state_of_video",
        enterTopic = "enter_video",
        homeTopic = "home_video",
        shareTopic = "share_video",
        hasVideo = true,
        hasFansRecommend = false,
        insertsPublished = false
) {

    companion object {
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    private lateinit var binding: GifRefreshPageBinding

    override fun bindContent(view: View) {
        // The view has to be the root of a layout bound by GifRefreshPageBinding, or the !!
        // throws.
        binding = DataBindingUtil.bind(view)!!
    }

    override val recyclerView: RecyclerView get() = binding.recyclerView

    override val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout

    override fun isTabSelected(): Boolean = HomeFragment.isVideoTabSelected

    /**
     * Stored as CustomVideoController.homeTabThreePlaying, outside the fragment, so the value is
     * shared across instances.
     */
    override var tabPlaying: Boolean
        get() = CustomVideoController.homeTabThreePlaying
        set(value) {
            CustomVideoController.homeTabThreePlaying = value
        }

    override fun createDetachListener(): RecyclerView.OnChildAttachStateChangeListener = VideoFragmentDetachListener()

    override val playSettingsCallback: DialogCallback get() = VideoFragmentPlaySettingsCallback

    /**
     * Resolves to the companion object's toString, the same for every instance.
     */
    override val passageTag: String get() = VideoFragment.toString()
}
