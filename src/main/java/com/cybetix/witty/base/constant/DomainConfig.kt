/*
 * Decides which backend hosts requests go to. setTestMode, which the debug setter also calls,
 * fixes baseUrl. Only the exact production address selects the built-in production site; any other
 * value, including the empty default before either call, selects the test site. The current site
 * is the head of a JSON site list cached in memory under key_domain, and the built-in list's head
 * is used when that cache is empty or has no entries. applyDomain registers one field of the
 * current site with RetrofitUrlManager, and rotateSites moves the head to the tail so later
 * lookups use the next site.
 */
package com.cybetix.witty.base.constant

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.CacheMemoryUtils
import com.cybetix.witty.base.manager.AppPrefs
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

object DomainConfig {

    /**
     * 实际地址
     */
    private var baseUrl = ""

    /**
     * 是否为测试环境
     */
    fun setTestMode(isTest: Boolean) {
        // In test mode the address comes from AppPrefs; if that stored value equals the production
        // address, getSiteList still returns the production site.
        baseUrl = if (isTest) AppPrefs.getInstance().getBaseUrl() else "https://app.example/"
    }

    /**
     * 测试环境开关 (setTestMode under the name BaseApplication uses)
     */
    var debug: Boolean = false
        set(value) {
            field = value
            // Assigning debug recomputes baseUrl at once, so later getSiteList calls follow the
            // new mode.
            setTestMode(value)
        }

    /**
     * 获得当前站点
     */
    private fun getCurrentSite(): AppSite {
        val siteListCache = CacheMemoryUtils.getInstance().get("key_domain", "")
        // Only an empty cached string skips JSON parsing and goes straight to the built-in list.
        return if (siteListCache.isNotEmpty()) {
            val siteList = JSON.parseArray(siteListCache, AppSite::class.java)
            // A parsed list with at least one entry wins; each built-in list holds exactly one
            // site, so index 0 exists on the fallback.
            if (siteList != null && siteList.isNotEmpty() && siteList.size > 0) siteList[0] else {
                getSiteList()[0]
            }
        } else {
            getSiteList()[0]
        }
    }

    /**
     * 获得站点列表
     */
    fun getSiteList(): ArrayList<AppSite> {
        // The comparison is an exact string match against the production address.
        return if (baseUrl == "https://app.example/")
            getProductionSites() else getTestSites()
    }

    /**
     * 拼装测试站点
     */
    private fun getTestSites(): ArrayList<AppSite> {
        val siteList = arrayListOf<AppSite>()
        val site = AppSite()
        site.content = "https://content-test.example"
        site.image = "http://img.example"
        site.sts = "https://sts.example"
        site.text = "https://text-test.example"
        site.video = "https://video-test.example"
        site.login = "https://login-test.example"
        site.user = "https://user-test.example"
        site.picture = "https://picture-test.example"
        siteList.add(site)
        return siteList
    }

    /**
     * 拼装正式站点
     */
    private fun getProductionSites(): ArrayList<AppSite> {
        val siteList = arrayListOf<AppSite>()
        val site = AppSite()
        site.content = "https://content.example"
        site.image = "http://img.example"
        site.sts = "https://sts.example"
        site.text = "https://text.example"
        site.video = "https://video.example"
        site.login = "https://login.example"
        site.user = "https://user.example"
        site.picture = "https://picture.example"
        siteList.add(site)
        return siteList
    }

    /**
     * 站点转换：把当前站点移到列表末尾
     */
    fun rotateSites() {
        val siteListCache = CacheMemoryUtils.getInstance().get("key_domain", "")
        val siteList = JSON.parseArray(siteListCache, AppSite::class.java)
        // Rotation needs at least two sites; with one site or none, nothing is written. Example:
        // cached [A, B, C] becomes [B, C, A], and getCurrentSite then returns B.
        if (siteList != null && siteList.isNotEmpty() && siteList.size > 1) {
            val newSites = arrayListOf<AppSite>()
            val firstSite = siteList[0]
            siteList.removeAt(0)
            newSites.addAll(siteList)
            newSites.add(firstSite)
            // The memory cache, which getCurrentSite reads, and AppPrefs both receive the same
            // rotated JSON.
            CacheMemoryUtils.getInstance().put("key_domain", JSON.toJSONString(newSites))
            AppPrefs.getInstance().setAppSite(JSON.toJSONString(newSites))
        }
    }

    /**
     * Appends a slash to the current site's image host, so an image value H yields H/ and an empty
     * value yields a lone slash.
     */
    fun getImageDomain() = getCurrentSite().image + "/"

    // Upload and image URL prefixes are all the image domain.
    fun imageDomain() = getImageDomain()

    fun imageBaseUrl() = getImageDomain()

    fun getFileDomain() = getImageDomain()

    fun picture() = getImageDomain()

    /**
     * 内置站点列表
     */
    val appSites: ArrayList<AppSite>
        get() = getSiteList()

    // Callers select the domain of their request under these names.
    fun useDomain(domain: String) = applyDomain(domain)

    fun selectDomain(domain: String) = applyDomain(domain)

    fun select(domain: String) = applyDomain(domain)

    fun setDomain(domain: String) = applyDomain(domain)

    fun setDomainName(domain: String) = applyDomain(domain)

    fun setCurrentDomain(domain: String) = applyDomain(domain)

    fun switchDomain(domain: String) = applyDomain(domain)

    fun loadDomainKey(domain: String) = applyDomain(domain)

    /**
     * SITE
     */
    fun applyDomain(domain: String) {
        // The site is read afresh on every call, so an applyDomain call made after rotateSites
        // registers the new head's address; domain_token maps to the sts field, and any key not
        // listed changes nothing.
        when (domain) {
            "domain_login" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_login", getCurrentSite().login
            )
            "domain_token" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_token", getCurrentSite().sts
            )
            "domain_content" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_content", getCurrentSite().content
            )
            "domain_user" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_user", getCurrentSite().user
            )
            "domain_text" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_text", getCurrentSite().text
            )
            "domain_picture" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_picture", getCurrentSite().picture
            )
            "domain_video" -> RetrofitUrlManager.getInstance().putDomain(
                "domain_video", getCurrentSite().video
            )
        }
    }
}
