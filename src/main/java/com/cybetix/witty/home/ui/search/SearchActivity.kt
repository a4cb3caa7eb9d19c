/*
 * Hosts search across two tabs, users and posts, each backed by its own fragment inside a
 * ViewPager with a MagicIndicator tab strip. Typed text, the Enter key and tab switches all go
 * through searchCurrentTab, which sends the trimmed keyword to whichever fragment is visible.
 * Typing searches on every edit, so results follow the text live. Leaving the user tab is not
 * special, but selecting it stops any video from the shared video manager. A "search_focus" RxBus
 * event pulls focus back to the input and moves the caret to the end.
 */
package com.cybetix.witty.home.ui.search

import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.HomePagerAdapter
import com.dueeeke.videoplayer.player.VideoViewManager
import kotlinx.android.synthetic.main.component_home_layout_search.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import android.support.v4.view.ViewPager

class SearchActivity : BaseAppActivity() {

    /**
     * Tab order must match the fragment order built in initPager, since both are handed to the
     * adapter by index: 0 is users, 1 is posts.
     */
    private val tabTitles = listOf("用户", "帖子")
    private var fragments = listOf<BaseAppFragment>()
    private lateinit var mAdapter: HomePagerAdapter
    /**
     * Nullable so onDestroy can drop the reference; later calls use ?. and do nothing once it is
     * cleared.
     */
    private var videoViewManager: VideoViewManager? = VideoViewManager.instance()

    override fun initData() {

    }

    override fun initExtras() {

    }

    override fun initWindow() {
        // Resize mode shrinks the layout above the soft keyboard instead of letting the keyboard
        // cover the pager.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.component_home_layout_search)
    }

    /**
     * Pager and adapter must exist before the indicator and listeners, because both read viewPager
     * and searchCurrentTab reads mAdapter.
     */
    override fun initViews() {
        initPager()
        initIndicator(magicIndicator)
        bindListeners()
        subscribeSearchFocus()
        // Focus and keyboard are posted 100 ms later so they run after this setup pass rather than
        // during it.
        Handler().postDelayed({
            et_search.requestFocus()
            KeyboardUtils.showSoftInput(et_search)

        }, 100)
    }

    private fun bindListeners() {
        et_search.setOnClickListener {
            // Clearing focus from the root first makes the input regain focus even if another view
            // held it.
            root.clearFocus()
            et_search.requestFocus()
            if (!KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.showSoftInput(et_search)
            }
        }

        layout_back.setOnClickListener {
            // Hides the keyboard before finishing so it does not stay up over the previous screen.
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this)
            }
            finish()
        }

        //点击搜索按钮
        btn_search.setOnClickListener {
            val keyword = et_search.text.toString()
            if (keyword.isEmpty()) {
                return@setOnClickListener

            }
        }
        //监听键盘事件
        et_search.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only ACTION_DOWN triggers a search, so one Enter press (down plus up) searches
                // once.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    searchCurrentTab(et_search.text.trim().toString())
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles Enter
            // itself.
            false
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Empty text shows the search label in gray, and any text shows it in blue, as a
                // hint that a search can run.
                if (s.isEmpty()) {
                    tv_search.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.gray_normal))
                } else {
                    tv_search.setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.blue_37abfe))
                }
                // Runs on every edit, including when the text is cleared, in which case an empty
                // keyword is sent.
                searchCurrentTab(s.trim().toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps the caret at the end of the text after each change.
                et_search.setSelection(s.length)
            }
        })
    }


    private fun subscribeSearchFocus() {
        // The String payload of the "search_focus" event is ignored; only its arrival matters.
        RxBus.getDefault().subscribe(this, "search_focus", object : RxBus.Callback<String>() {
            override fun onEvent(o: String) {
                focusSearchField(o)
            }

            private fun focusSearchField(s: String) {
                root.clearFocus()
                // performClick reuses the input's click listener, which refocuses it and shows the
                // keyboard if it is hidden.
                et_search.performClick()
                if (et_search.text.length > 0) {
                    et_search.setSelection(et_search.text.subSequence(0, et_search.length() - 1).toString().length)
                }
                // Final caret position is always the end of the text, e.g. length 5 gives
                // selection 5.
                et_search.setSelection(et_search.length())
            }
        })
    }

    private fun initPager() {
        fragments = listOf(
                SearchUserFragment.newInstance(),
                SearchPassageFragment.newInstance())
        mAdapter = HomePagerAdapter(supportFragmentManager, fragments, tabTitles)
        viewPager.adapter = mAdapter
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2)
    }

    private fun initIndicator(indicator: MagicIndicator) {
        val context: Context = this
        val titleColor = ContextCompat.getColor(context, R.color.gray_dark)
        val indicatorColor = ContextCompat.getColor(context, R.color.blue_37abfe)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = tabTitles[i]
                colorTransitionPagerTitleView.textSize = 15f
                colorTransitionPagerTitleView.normalColor = titleColor
                // Normal and selected colors are the same, so titles never change color; only the
                // line indicator marks the current tab.
                colorTransitionPagerTitleView.selectedColor = titleColor
                // Padding is in pixels, 120 on each side, which spaces the two titles apart.
                colorTransitionPagerTitleView.setPadding(120, 0, 120, 0)
                colorTransitionPagerTitleView.setOnClickListener { viewPager.currentItem = i }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 12dp, whatever the title
                // width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // The line's leading edge speeds up and its trailing edge slows down, so it
                // stretches while sliding between tabs.
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(indicatorColor)
                return linePagerIndicator
            }
        }
        indicator.setNavigator(commonNavigator)
        // The indicator is not linked to the pager automatically, so each scroll and selection
        // callback is forwarded to it.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
                when (position) {
                    0 -> {
                        // Each tab sets its own hint so the input says what is being searched.
                        et_search.hint = getString(R.string.component_home_search_user_hint)
                        //停止掉视频页的视频
                        videoViewManager?.currentVideoPlayer?.stopPlayback()
                    }
                    1 -> {
                        et_search.hint = getString(R.string.component_home_search_passage_hint)
                    }

                    else -> {

                    }
                }
                // Re-runs the current keyword on the newly selected tab so its results match the
                // text already typed.
                searchCurrentTab(et_search.text.trim().toString())
            }
        })
    }

    private fun searchCurrentTab(keyword: String) {
        // Dispatches by fragment type; if the adapter returns any other type, nothing happens.
        val fragment = mAdapter.getItem(viewPager.currentItem)
        when (fragment) {
            is SearchUserFragment -> {
                fragment.search(keyword)
            }
            is SearchPassageFragment -> {
                // The post tab takes the keyword through setSearchContent rather than search.
                fragment.setSearchContent(keyword)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoViewManager = null
    }
}
