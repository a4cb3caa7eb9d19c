/*
 * Decrypts Triple DES data in ECB mode with PKCS5 padding, using a key built from the UTF-8 bytes
 * of a string; any failure, such as a short key or bad padding, returns null instead of throwing.
 */
package com.cybetix.witty.base.utils

import android.annotation.SuppressLint

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec

object TripleDesUtil {

    @SuppressLint("GetInstance")
    fun decrypt(_key: String, data: ByteArray): ByteArray? {
        var result: ByteArray? = null
        try {
            val keyBytes = _key.toByteArray(charset("utf-8"))
            // DESedeKeySpec uses the first 24 key bytes and throws if fewer are given, which ends
            // in a null result.
            val keyspec = DESedeKeySpec(keyBytes)
            val keyfactory = SecretKeyFactory.getInstance("desede")
            val key = keyfactory.generateSecret(keyspec)

            val cipher: Cipher
            cipher = Cipher.getInstance("desede/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)

            result = cipher.doFinal(data)
        } catch (ex: Exception) {
        }

        return result
    }
}
