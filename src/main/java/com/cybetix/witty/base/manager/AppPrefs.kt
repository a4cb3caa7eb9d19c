/*
 * Wraps MMKV's default instance as the app's global key-value store. Each setting has a private
 * key function and a set/get pair, and every call opens MMKV.defaultMMKV(), so this object caches
 * nothing itself. The user and the report list are stored as fastjson strings; the other values
 * are stored as primitives. Getters return a fixed default when their key is absent. Some keys end
 * in today's date from DateFormatter, so their values read as the default once the date changes.
 * The Kotlin properties at the top reach the same entries through renamed JVM accessors.
 */
package com.cybetix.witty.base.manager

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ActionTimeTracker
import com.cybetix.witty.base.utils.DateFormatter
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.utils.UMengUtil
import com.cybetix.witty.base.widget.dialog.report.Report
import com.tencent.mmkv.MMKV
import java.util.Date

/**
 * 全局数据存储
 */
class AppPrefs private constructor() {
    /**
     * The singleton lives in a nested holder object, so it is created on first access. instance
     * and getInstance() return the same object.
     */
    companion object {
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance = Holder.holder

        @JvmStatic
        fun getInstance(): AppPrefs = instance
    }

    // The stored values under the property names the callers read and write them by.
    @get:JvmName("userValue")
    @set:JvmName("userValue")
    var user: User
        get() = getUser()
        set(value) = setUser(value)

    /**
     * Each property renames its JVM accessors, because the default names such as getBaseUrl and
     * setBaseUrl would clash with the explicit functions of the same signature below.
     */
    @get:JvmName("baseUrlValue")
    @set:JvmName("baseUrlValue")
    var baseUrl: String
        get() = getBaseUrl()
        set(value) = setBaseUrl(value)

    @get:JvmName("qiniuTokenValue")
    @set:JvmName("qiniuTokenValue")
    var qiniuToken: String
        get() = getQiniuToken()
        set(value) = setQiniuToken(value)

    /**
     * Assigning null stores an empty JSON array, so a later read gives an empty list rather than
     * null. The getter returns null only while the key has never been written.
     */
    @get:JvmName("reportListValue")
    @set:JvmName("reportListValue")
    var reportList: List<Report>?
        get() = getReportList()
        set(value) = setReportList(value ?: emptyList())

    @get:JvmName("messageNumValue")
    @set:JvmName("messageNumValue")
    var messageNum: Int
        get() = getMessageNum()
        set(value) = setMessageNum(value)

    @get:JvmName("appKillProcessValue")
    @set:JvmName("appKillProcessValue")
    var appKillProcess: String
        get() = getAppKillProcess()
        set(value) = setAppKillProcess(value)

    /**
     * Read-only here; it is written only by setStartTime.
     */
    @get:JvmName("startTimeValue")
    val startTime: String
        get() = getStartTime()

    /**
     * This property and the one below read the same stored flag. Neither has a setter; only
     * markFirstJokePublished changes the flag.
     */
    @get:JvmName("isFirstJokePublishedValue")
    val isFirstJokePublished: Boolean
        get() = isFirstJokePublished()

    @get:JvmName("firstJokePublishedValue")
    val firstJokePublished: Boolean
        get() = isFirstJokePublished()

    private object Holder {
        val holder = AppPrefs()
    }

    /**
     * Each key function returns a constant, so each setting maps to one MMKV entry shared by every
     * caller of this singleton.
     */
    private fun userLoginKey(): String {
        return "-userLogin"
    }

    // 用户服务器ntp 真实ip
    private fun userNtpKey(): String {
        return "-userNtp"
    }

    private fun debugUrlKey(): String {
        return "-debugUrl"
    }

    private fun timeStampKey(): String {
        return "-timeStamp"
    }

    // 存储七牛token
    private fun qiniuTokenKey(): String {
        return "-qiniuToken"
    }


    /**
     * 举报列表
     */
    private fun reportListKey(): String {
        return "-reportList"
    }


    /**
     * 用户是否选择了读取内部存储的权限
     */
    private fun userChoosePermissionsKey(): String {
        return "-userChoosePermissions"
    }


    private fun mobileAutoVideoPlayKey(): String {
        return "-keyMobileAutoVideoPlay"
    }

    /**
     *  WiFi 自动播放
     */
    private fun wifiAutoVideoPlayKey(): String {
        return "-keyWifiAutoVideoPlay"
    }

    private fun firstJokePublishedKey(): String {
        return "-keyOfPublishedFirstJoke"
    }

    private fun firstJokeThumbedKey(): String {
        return "-keyOfThumbFirstJoke"
    }

    private fun startTimeKey(): String {
        return "-startTime"
    }

    private fun appBackgroundTimeKey(): String {
        return "-appBackgroundTime"
    }

    private fun appSiteKey(): String {
        return "-appSite"
    }

    private fun appKillProcessKey(): String {
        return "-appKillProcess"
    }

    private fun messageNumKey(): String {
        return "-messageNum"
    }

    /**
     * Day-scoped keys append the formatted date. For a date string D the key is
     * -newDeviceStartCount-D, so each day gets a new entry and earlier days' entries stay stored
     * but are no longer read.
     */
    private fun newDeviceStartCountKey(day: String): String {
        return "-newDeviceStartCount-$day"
    }

    private fun oldDeviceStartCountKey(day: String): String {
        return "-oldDeviceStartCount-$day"
    }

    private fun publishPassageKey(day: String): String {
        return "-keyPublishPassage-$day"
    }

    //今日启动状态
    private fun todayStartStateKey(day: String): String {
        return "-keyTodayStartState-$day"
    }

    // 今日展示视频
    private fun todayVideoPlayStateKey(day: String): String {
        return "-keyTodayVideoPlayState-$day"
    }

    //设置 ntp 真实ip
    fun setIp(ip: String) {
        val instance = MMKV.defaultMMKV()
        instance.encode(userNtpKey(), ip)
    }

    //获取 时间服务器真实ip
    fun getNtp(fastestNtp: String): String {
        val instance = MMKV.defaultMMKV()
        return instance.decodeString(userNtpKey(), fastestNtp)
    }

    /**
     * 用户登录信息
     */
    fun setUser(user: User) {
        val instance = MMKV.defaultMMKV()
        val result = JSON.toJSONString(user)
        instance.encode(userLoginKey(), result)
    }

    /**
     * With no stored JSON, returns a new default User that is not saved. clearUser returns the
     * store to this state.
     */
    fun getUser(): User {
        val instance = MMKV.defaultMMKV()
        val userResult = instance.decodeString(userLoginKey())
        return if (userResult != null) {
            JSON.parseObject(userResult, User::class.java)
        } else {
            User()
        }
    }

    fun clearUser() {
        val instance = MMKV.defaultMMKV()
        instance.removeValueForKey(userLoginKey())
    }

    //渠道为 atest 时使用测试地址，否则使用正式地址
    fun getBaseUrl(): String {
        val instance = MMKV.defaultMMKV()
        val baseUrl = if ("atest" != UMengUtil.getLazyInstance()
                        .getChannelName(ActionTimeTracker.getInstance().getContext())) {
            "https://app.example/"
        } else {
            "https://test.app.example/"
        }

        return instance.decodeString(debugUrlKey(), baseUrl)
    }

    // 设置时间错
    fun setTimeStamp(timeStamp: Long) {
        val instance = MMKV.defaultMMKV()
        instance.encode(timeStampKey(), timeStamp)
    }

    /**
     * Returns 0 until setTimeStamp stores a value.
     */
    fun getTimeStamp(): Long {
        val instance = MMKV.defaultMMKV()
        return instance.decodeLong(timeStampKey(), 0L)
    }

    fun setBaseUrl(url: String) {
        val instance = MMKV.defaultMMKV()
        instance.encode(debugUrlKey(), url)
        LogUtils2.debug("setBaseUrl-->$url")
    }

    fun setQiniuToken(token: String) {
        val instance = MMKV.defaultMMKV()
        instance.encode(qiniuTokenKey(), token)
    }

    /**
     * Returns an empty string when no token has been stored.
     */
    fun getQiniuToken(): String {
        val instance = MMKV.defaultMMKV()
        return instance.decodeString(qiniuTokenKey(), "")
    }

    /**
     * 存入举报列表
     */
    fun setReportList(reportList:List<Report>){
        val instance = MMKV.defaultMMKV()
        val result = JSON.toJSONString(reportList)
        instance.encode(reportListKey(), result)
    }

    /**
     * 获取举报列表
     */
    fun getReportList() :MutableList<Report>?{
        val instance = MMKV.defaultMMKV()
        val userResult = instance.decodeString(reportListKey())
        return  if (userResult != null) {
            JSON.parseArray(userResult, Report::class.java)
        }else{
            return null
        }
    }

    /**
     * 存放用户读取本地文件夹 是否选择
     */
    fun setUserChoosePermissions(i:Int){
        val instance = MMKV.defaultMMKV()
        instance.encode(userChoosePermissionsKey(), i)
    }

    /**
     * 获取用户读取本地文件夹 是否选择
     */
    fun getUserChoosePermissions() : Int{
        // Returns 0 until setUserChoosePermissions has stored a value.
        val instance = MMKV.defaultMMKV()
        return instance.decodeInt(userChoosePermissionsKey(), 0)
    }


    // 移动网络自动播放
    fun setMobileAutoVideoPlay(mobileBoolean: Boolean) {
        val instance = MMKV.defaultMMKV()
        instance.encode(mobileAutoVideoPlayKey(), mobileBoolean)
    }

    /**
     * When the user never chose, mobile-network autoplay reads as off, while WiFi autoplay below
     * reads as on.
     */
    fun isMobileAutoVideoPlay() : Boolean{
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(mobileAutoVideoPlayKey(), false)
    }


    // WIFI 自动播放
    fun setWifiAutoVideoPlay(wifiBoolean: Boolean){
        val instance = MMKV.defaultMMKV()
        instance.encode(wifiAutoVideoPlayKey(), wifiBoolean)
    }

    fun isWifiAutoVideoPlay() : Boolean{
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(wifiAutoVideoPlayKey(), true)
    }

    /**
     * 缓存笑话列表
     */
    fun setJokeList(index:Int ,jokeList : String) {
        val instance = MMKV.defaultMMKV()
        instance.encode(jokeListKey(index), jokeList)
    }

    /**
     * Returns null when nothing is cached for that index.
     */
    fun getJokeList(index:Int): String? {
        val instance = MMKV.defaultMMKV()
        return instance.decodeString(jokeListKey(index))
    }

    /**
     * Each index has its own entry; for example, index 2 uses the key -jokeList2.
     */
    private fun jokeListKey(index:Int): String {
        return "-jokeList$index"
    }

    /**
     * 首次上传作品的标识
     */
    fun markFirstJokePublished() {
        val instance = MMKV.defaultMMKV()
        instance.encode(firstJokePublishedKey(), true)
    }

    fun isFirstJokePublished(): Boolean {
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(firstJokePublishedKey(), false)
    }

    /**
     * 首次点赞作品的标识
     */
    fun markFirstJokeThumbed() {
        val instance = MMKV.defaultMMKV()
        instance.encode(firstJokeThumbedKey(), true)
    }

    fun isFirstJokeThumbed(): Boolean {
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(firstJokeThumbedKey(), false)
    }

    /**
     * 启动时间
     */
    fun setStartTime() {
        // Overwrites any earlier value with the current time formatted by
        // TimeHelper.formatSeconds, so only the latest start is kept.
        val instance = MMKV.defaultMMKV()
        val time = System.currentTimeMillis()
        instance.encode(startTimeKey(), TimeHelper.formatSeconds(time))
    }

    fun getStartTime(): String {
        val instance = MMKV.defaultMMKV()
        return instance.decodeString(startTimeKey(), "")
    }

    /**
     * Stores wall-clock milliseconds. AppLifecycleManager subtracts this from the time of the next
     * foreground switch to choose between a cold and a hot start.
     */
    fun setAppBackgroundTime() {
        val instance = MMKV.defaultMMKV()
        instance.encode(appBackgroundTimeKey(), Date().time)
    }

    /**
     * Returns 0 when the app has never gone to the background, so the first foreground switch
     * counts as more than 10 seconds away.
     */
    fun getAppBackgroundTime(): Long {
        val instance = MMKV.defaultMMKV()
        return instance.decodeLong(appBackgroundTimeKey(), 0L)
    }

    fun setAppSite(appSite: String) {
        val instance = MMKV.defaultMMKV()
        instance.encode(appSiteKey(), appSite)
    }

    /**
     * Returns an empty string until setAppSite has stored a value.
     */
    fun getAppSite(): String {
        val instance = MMKV.defaultMMKV()
        return instance.decodeString(appSiteKey(), "")
    }

    fun setAppKillProcess(msg: String) {
        val instance = MMKV.defaultMMKV()
        instance.encode(appKillProcessKey(), msg)
    }

    /**
     * Returns an empty string until a message has been stored.
     */
    fun getAppKillProcess(): String {
        val instance = MMKV.defaultMMKV()
        return instance.decodeString(appKillProcessKey(), "")
    }

    fun setMessageNum(i: Int) {
        MMKV.defaultMMKV().encode(messageNumKey(), i)
    }

    /**
     * Returns 0 until setMessageNum stores a count.
     */
    fun getMessageNum(): Int {
        return MMKV.defaultMMKV().decodeInt(messageNumKey(), 0)
    }

    /**
     * Writes under today's key. Once the formatted date changes, the getter reads a new key and
     * returns 0 again until this is called.
     */
    fun setNewDeviceStartCount(i: Int) {
        val instance = MMKV.defaultMMKV()
        instance.encode(
            newDeviceStartCountKey(DateFormatter.getInstance()
                .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            i)
    }

    fun getNewDeviceStartCount(): Int {
        val instance = MMKV.defaultMMKV()
        return instance.decodeInt(newDeviceStartCountKey(DateFormatter.getInstance()
            .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            0)
    }

    /**
     * Same per-day scheme as the new-device count, but under a separate key prefix, so the two
     * counts never overwrite each other.
     */
    fun setOldDeviceStartCount(i: Int) {
        val instance = MMKV.defaultMMKV()
        instance.encode(
            oldDeviceStartCountKey(DateFormatter.getInstance()
                .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            i)
    }

    fun getOldDeviceStartCount(): Int {
        val instance = MMKV.defaultMMKV()
        return instance.decodeInt(oldDeviceStartCountKey(DateFormatter.getInstance()
            .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            0)
    }

    /**
     * A per-day flag. The first call of the day creates that day's entry, and the getter returns
     * false for any day without one.
     */
    fun setPublishPassage(b: Boolean) {
        val instance = MMKV.defaultMMKV()
        instance.encode(
            publishPassageKey(DateFormatter.getInstance()
                .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            b)
    }

    fun isPublishPassage(): Boolean {
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(publishPassageKey(DateFormatter.getInstance()
            .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            false)
    }

    /**
     * Set by callers to mark the day's start as handled. It reads false again after the date
     * changes, so handling repeats once per day.
     */
    fun setTodayStartState(b: Boolean) {
        val instance = MMKV.defaultMMKV()
        instance.encode(
            todayStartStateKey(DateFormatter.getInstance()
                .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            b)
    }

    fun isTodayStartState(): Boolean {
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(todayStartStateKey(DateFormatter.getInstance()
            .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            false)
    }

    /**
     * Per-day video flag, kept the same way as the start state under its own key prefix.
     */
    fun setTodayVideoPlayState(b: Boolean) {
        val instance = MMKV.defaultMMKV()
        instance.encode(
            todayVideoPlayStateKey(DateFormatter.getInstance()
                .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            b)
    }

    fun isTodayVideoPlayState(): Boolean {
        val instance = MMKV.defaultMMKV()
        return instance.decodeBool(todayVideoPlayStateKey(DateFormatter.getInstance()
            .formatTimestamp(System.currentTimeMillis().toString(), DateFormatter.DATE_FORMAT_YMD_1)),
            false)
    }
}
