/*
 * Singleton that supplies the pieces of each signed request: the per-process salt, the corrected
 * timestamp, the common data map and the MD5 signature, plus the hook for the response body.
 * Several names reach the same members, such as getInstance and instance, getAppSeed and
 * appSeed(), and timestamp and generateNonce. The JvmName annotations keep the property getters
 * from clashing with those functions on the JVM.
 */
package com.cybetix.witty.base.net

import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.EncryptUtils

/**
 * 接口公共参数与签名
 *
 * Every endpoint takes the five query params version, timestamp, salt, data and sign.
 * - timestamp: the local clock plus the server offset that the splash screen stores after the
 *   time sync (AppPrefs.getTimeStamp), in milliseconds.
 * - salt: appSeed, a six-digit code drawn once per process (EncryptUtils.randomCode).
 * - data: the JSON of buildCommonParams() plus the call's own keys; the common params hold the
 *   logged-in user's "token" ("" when logged out).
 * - sign: lower-case hex MD5 (EncryptUtils.md5Hex) of name + version + timestamp + data + salt,
 *   simply joined, name being the last path segment of the endpoint.
 * Body encoding: the response body is plain JSON (UTF-8). decryptBody passes it through
 * unchanged, so the server must send plain JSON (no Base64, no 3DES).
 */
class ApiManager private constructor() {

    companion object {
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: ApiManager by lazy { ApiManager() }

        @JvmStatic
        fun getInstance(): ApiManager = instance

        /**
         * The response converter reaches the manager through this name.
         */
        val appSeed: ApiManager
            get() = instance
    }

    /**
     * Sent as the salt of every request of this process.
     */
    @get:JvmName("appSeedValue")
    val appSeed: String by lazy { EncryptUtils.randomCode() }

    fun getAppSeed(): String = appSeed

    fun appSeed(): String = appSeed

    /**
     * Server time in milliseconds: local time corrected by the offset saved after the time sync.
     */
    fun generateNonce(): String {
        // The stored offset is added, so an offset of 0 sends the raw device clock; for example,
        // local 1000 with offset -200 gives "800".
        return (System.currentTimeMillis() + AppPrefs.getInstance().getTimeStamp()).toString()
    }

    fun timestamp(): String = generateNonce()

    /**
     * Common keys of every data map; callers put their own keys on top.
     */
    fun buildCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // A null token becomes an empty string, so the key is always present and the map never
        // holds null.
        params["token"] = User.currentUser.token ?: ""
        return params
    }

    fun signRequest(name: String, version: String, nonce: String, data: String): String {
        // The parts are joined with no separator, so argument order matters; for example, name
        // "login", version "1", nonce "800" and data "{}" hash "login1800{}" followed by the salt.
        return EncryptUtils.md5Hex(name + version + nonce + data + appSeed)
    }

    /**
     * The body comes as plain JSON, so it is handed on as it is.
     */
    fun decryptBody(body: String): String {
        return body
    }
}
