/*
 * Configures the shared feed list for the follow channel. The constructor arguments fix the list
 * type, channel, page source and event topics, and the overrides give the base class its bound
 * views and video hooks. bindContent stores the binding that recyclerView and refreshLayout read,
 * so it has to run before either getter. The tab-selected and playing flags are read from
 * HomeFragment and CustomVideoController and are not kept here.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.FollowFragmentBaseBinding
import com.cybetix.witty.home.ui.HomeFragment
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 关注：关注的人发布的内容，列表项中附带推荐关注的用户。
 * 列表类型 7，频道 "5"，在首页 ViewPager 中由 HomeFragment 创建。
 */
class FollowFragment : FeedListFragment(
        layoutId = R.layout.component_home_fragment_follow,
        listType = 7,
        channelId = "5",
        source = 9,
        detailTopic = "change_list_state_of_fans_follow",
        enterTopic = "enter_follow",
        homeTopic = "home_follow",
        shareTopic = "share_follow",
        hasVideo = true,
        hasFansRecommend = true,
        insertsPublished = false
) {

    companion object {
        fun newInstance(): FollowFragment {
            return FollowFragment()
        }
    }

    private lateinit var binding: FollowFragmentBaseBinding

    override fun bindContent(view: View) {
        // The view must be the root of a layout bound by FollowFragmentBaseBinding, or the !!
        // throws.
        binding = DataBindingUtil.bind(view)!!
    }

    override val recyclerView: RecyclerView get() = binding.recyclerView

    override val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout

    override fun isTabSelected(): Boolean = HomeFragment.isFollowTabSelected

    /**
     * Backed by CustomVideoController.homeTabOnePlaying, so every reader of that field sees what
     * this tab sets.
     */
    override var tabPlaying: Boolean
        get() = CustomVideoController.homeTabOnePlaying
        set(value) {
            CustomVideoController.homeTabOnePlaying = value
        }

    override fun createDetachListener(): RecyclerView.OnChildAttachStateChangeListener = FollowFragmentDetachListener()

    override val playSettingsCallback: DialogCallback get() = FollowFragmentPlaySettingsCallback

    /**
     * Calls toString on the companion object, so all instances of this fragment share one tag.
     */
    override val passageTag: String get() = FollowFragment.toString()
}
