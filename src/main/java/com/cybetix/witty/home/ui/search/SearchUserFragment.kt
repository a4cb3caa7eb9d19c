/*
 * Shows paged user search results in a list and keeps them in step with user updates sent over
 * RxBus. A caller hands text to search; when it differs from the current keyword, the page resets
 * to 1 and the presenter is asked for that page. The presenter answers through showUsers, which
 * replaces the data for page 1 and appends it for later pages, while the adapter's load-more
 * listener asks for the next page. The presenter exists only between loadData and onDestroy;
 * before loadData its calls are skipped by the null-safe operator.
 */
package com.cybetix.witty.home.ui.search

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.user.Follow
import com.chad.library.adapter.base.BaseQuickAdapter

class SearchUserFragment : BaseAppFragment(), SearchUserContract.SearchUserView {

    private var recyclerView: RecyclerView? = null
    private var presenter: SearchPresenter? = null
    private var adapter: SearchUserAdapter? = null
    /**
     * Lets attachAdapter hand the adapter to the RecyclerView only once, on the first result.
     */
    private var adapterAttached: Boolean = false
    /**
     * Set by refreshSearch; while true, each showUsers call reveals the list.
     */
    private var searching = false//是否正在搜索
    /**
     * showUsers compares this with 1 to choose between replacing and appending.
     */
    private var page = 1//搜索到了哪页
    /**
     * A page with fewer items than this ends load-more; for example, 9 results stop further
     * requests.
     */
    private var pageSize = 15//搜索每页的数目
    /**
     * Starts empty, so calling search with empty text before any other search does nothing.
     */
    private var keyword: String = ""//搜索关键字
    companion object {
        fun newInstance(): SearchUserFragment {
            return SearchUserFragment()
        }
    }

    override fun createContentView(): View {
        // Pans the window instead of resizing it when the keyboard opens.
        getHostActivity()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return View.inflate(getHostActivity(), R.layout.component_home_fragment_search_user, null)
    }

    override fun initView() {
        lazyLoad()
        setupListeners()
        subscribeUserUpdates()
    }

    override fun loadData() {
        presenter = SearchPresenter()
        presenter?.attachView(this)
    }

    /**
     * 初始化列表和适配器
     */
    private fun lazyLoad(){
        var linearLayoutManager = LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView = activity?.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = linearLayoutManager
        adapter = SearchUserAdapter(null, 10)
        // With BaseQuickAdapter, load-more fires once 3 items remain before the end of the list.
        adapter?.setPreLoadNumber(3)
        adapter?.setLoadMoreView(LoadMoreFooterView())
        var emptyView = FunctionUtils.getLazyInstance().createEmptyView(
                getHostActivity(),
                getString(R.string.empty_search_no_result),
                R.drawable.img_network_empty,
                resources.getDimensionPixelSize(R.dimen.space_120),
                resources.getDimensionPixelSize(R.dimen.space_90)
        )
        adapter?.setEmptyView(emptyView)
    }

    /**
     * 设置用户进行操作时监听
     */
    private fun setupListeners(){
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadNextPage()
        }, recyclerView)
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Opens the home page of the user at the clicked row.
                if (this@SearchUserFragment.adapter == null && this@SearchUserFragment.adapter?.data == null) return
                Navigator.getInstance().openUserHome(getHostActivity(), this@SearchUserFragment.adapter?.data!![position])
            }
        })
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change in scroll state hides an open keyboard.
                if (KeyboardUtils.isSoftInputVisible(getHostActivity())){
                    KeyboardUtils.hideSoftInput(getHostActivity())
                }
            }
        })
    }

    private fun subscribeUserUpdates(){
        // Entries are replaced in the adapter's data, and every entry whose userId matches the
        // event's user is swapped.
        RxBus.getDefault().subscribe(this, "search_user", object : RxBus.Callback<User>(){
            override fun onEvent(mUser: User) {
                var size = adapter?.data?.size ?: 0
                for (i in 0 until size){
                    if (mUser.userId == adapter?.data?.get(i)?.userId){
                        adapter?.data!!.set(i, mUser)
                    }
                }
            }
        })
    }

    private fun refreshSearch(){
        page = 1
        // An empty keyword clears the list and hides it without asking the presenter.
        if (keyword.isEmpty()){
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
            recyclerView?.let { hideViews(it) }
            searching = false
            return
        }
        searching = true
        presenter?.searchUsers(keyword, page, pageSize)
    }

    private fun loadNextPage(){
        // The page is raised before the request, so the next showUsers call takes the append
        // branch.
        page += 1
        presenter?.searchUsers(keyword, page, pageSize)
    }

    override fun showUsers(userList: List<User>) {
        if (searching){
            recyclerView?.let {
                showViews(it)
            }
        }
        // An empty page 1 replaces the data with nothing, so the empty view shows. Later pages
        // append and finish load-more. A non-empty page 1 scrolls to the top and replaces the
        // data. For example, 15 users on page 2 are appended and load-more stays open.
        if (userList.isEmpty()&&page==1){
            attachAdapter()
            adapter?.replaceData(userList)
        }else if(page != 1){
            adapter?.addData(userList)
            adapter?.loadMoreComplete()
            updateLoadMoreState(userList)
        }else{
            attachAdapter();
            recyclerView?.scrollToPosition(0)
            adapter?.setNewData(userList)
            updateLoadMoreState(userList)
        }
    }

    private fun updateLoadMoreState(userList: List<User>) {
        // A short page has no following page, so loadMoreEnd stops the listener.
        if (userList.size < pageSize)
            adapter?.loadMoreEnd()
    }

    fun search(searchContent: String) {
        // Repeating the current keyword starts no new request.
        if (this.keyword != searchContent) {
            this.keyword = searchContent
            // Sets up the list, listeners and subscription if search arrives before the view was
            // set up.
            if (adapter == null){
                initView()
            }
            refreshSearch()
        }
    }

    private fun attachAdapter() {
        if (!adapterAttached) {
            adapterAttached = true
            recyclerView?.adapter = adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the presenter stops it from calling back into a destroyed fragment.
        presenter?.detachView()
    }

    override fun showJokes(jokeList: List<Joke>) {
    }

    override fun onBaseAction(base: Base, position: Int) {
    }

    override fun onStateChanged(state: Int, loading: Boolean) {
    }

    override fun onThumbStatusChanged(base: Base, position: Int, status: Int, thumbStatus: String) {

    }

    override fun onFollowChanged(follow: Follow, position: Int, isFollow: Boolean) {
    }
}
