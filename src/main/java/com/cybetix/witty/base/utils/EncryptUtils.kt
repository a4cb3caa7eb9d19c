/*
 * Holds three small helpers: an MD5 hex digest of a UTF-8 string, a random six-digit code and a
 * Base64 decoder from commons-codec.
 */
package com.cybetix.witty.base.utils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random
import org.apache.commons.codec.binary.Base64

object EncryptUtils {
    fun md5Hex(str: String): String {
        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        try {
            md5!!.update(str.toByteArray(Charset.forName("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val messageDigest = md5!!.digest()

        var md5Str = ""
        for (aMessageDigest in messageDigest) {
            // Masking with 0xFF turns the signed byte into 0..255; a leading zero is added for
            // values up to 0xf, so each byte gives two lowercase hex digits and the digest gives
            // 32.
            val i = aMessageDigest.toInt() and 0xFF
            if (i <= 0xf) {
                md5Str += "0"
            }
            md5Str += Integer.toHexString(i)
        }
        return md5Str
    }

    /**
     * 产生6位随机数
     */
    fun randomCode(): String {
        val random = Random()
        // nextInt(899999) yields 0..899998, so the code falls between 100000 and 999998 and always
        // has six digits.
        return "" + (random.nextInt(899999) + 100000)
    }

    fun base64Decode(date: ByteArray): ByteArray {
        return Base64.decodeBase64(date)
    }
}
