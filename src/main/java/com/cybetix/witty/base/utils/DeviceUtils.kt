/*
 * Gathers device and network facts (ROM family, IP address, build fields, a composite device id
 * and the IMEI) through one lazily created singleton. Every method that needs a Context reads it
 * from ActionTimeTracker.getInstance().context, so that context must be set before they run;
 * getIpAddress, lacksPhoneStatePermission and getImei force it non-null with !!. getDeviceId
 * drives the id path: it checks READ_PHONE_STATE, then joins the telephony id, the subscriber id,
 * an MMC card id read from sysfs and the build serial, and substitutes hashed or placeholder
 * values for missing pieces. Many lookups catch their exceptions and return an empty string or a
 * placeholder.
 */
package com.cybetix.witty.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.RomUtils
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * The private constructor leaves the companion's lazy instance as the only way to get an object,
 * and every accessor there returns that same object.
 */
class DeviceUtils private constructor() {

    companion object {
        /**
         * JvmName renames the property getter, which would otherwise compile to getInstance() and
         * clash with the function below.
         */
        @get:JvmName("instanceValue")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceUtils() }

        @JvmStatic
        fun getInstance(): DeviceUtils = instance

        /**
         * Another name for the same singleton; its getter is renamed for the same clash reason.
         */
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: DeviceUtils
            get() = instance

        @JvmStatic
        fun getLazyInstance(): DeviceUtils = instance
    }

    // The device values under the property names the loggers read them by.
    @get:JvmName("romNameValue")
    val romName: String
        get() = getRomName()

    /**
     * Each getter calls its method on every read, so nothing is cached. The renames are needed
     * because a property ipAddress would compile to getIpAddress(), the same JVM signature as the
     * function.
     */
    @get:JvmName("ipAddressValue")
    val ipAddress: String
        get() = getIpAddress()

    @get:JvmName("brandValue")
    val brand: String
        get() = getBrand()

    @get:JvmName("osVersionValue")
    val osVersion: String
        get() = getOsVersion()

    @get:JvmName("deviceIdValue")
    val deviceId: String
        get() = getDeviceId()

    private val mmcHostPath = "/sys/class/mmc_host"
    private val mmcTypeName = "MMC"
    private val sdTypeName = "SD"

    private val appIdKey = "APPID"
    private val devIdKey = "DEVID"

    /**
     * 获取手机的品牌，目前只兼容了小米、魅族、华为和 Oppo 四种手机品牌
     */
    fun getRomName(): String {
        // The first check that matches wins, so a ROM that passes more than one check reports the
        // earlier brand; anything unmatched gets Rom.OTHER.
        return when {
            RomUtils.isHuawei() -> Rom.HUAWEI.value
            RomUtils.isXiaomi() -> Rom.XIAOMI.value
            RomUtils.isMeizu() -> Rom.MEIZU.value
            RomUtils.isOppo() -> Rom.OPPO.value
            else -> Rom.OTHER.value
        }
    }

    /**
     * 获取终端IP
     */
    fun getIpAddress(): String {
        try {
            // A null activeNetworkInfo means no network and leads to the empty-string branch.
            val info = (ActionTimeTracker.getInstance().context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (info != null && info.isConnected) {
                if (info.type == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                    try {
                        // Walks every interface and returns the first non-loopback IPv4 address,
                        // so the result follows enumeration order; if none is found, control falls
                        // through to the final empty return.
                        val en = NetworkInterface.getNetworkInterfaces()
                        while (en.hasMoreElements()) {
                            val intf = en.nextElement()
                            val enumIpAddr = intf.inetAddresses
                            while (enumIpAddr.hasMoreElements()) {
                                val inetAddress = enumIpAddr.nextElement()
                                if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                    return inetAddress.getHostAddress()
                                }
                            }
                        }
                    } catch (e: SocketException) {
                        e.printStackTrace()
                    }

                } else if (info.type == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                    val wifiManager = ActionTimeTracker.getInstance().context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    val ipAddress = wifiInfo.ipAddress
                    // WifiInfo.ipAddress packs the address into an Int, which intToIp unpacks.
                    val ip = intToIp(ipAddress)
                    return ip
                }
            } else {//当前无网络连接
                return ""
            }
        } catch (e: Exception) {
        }

        // Reached for other network types, for a mobile link with no IPv4 address, and after any
        // swallowed exception.
        return ""
    }

    /**
     * Takes the lowest byte as the first octet: 0x0101A8C0 gives 192.168.1.1.
     */
    private fun intToIp(i: Int): String {
        return ((i and 0xFF).toString() + "." +
                (i shr 8 and 0xFF) + "." +
                (i shr 16 and 0xFF) + "." +
                ((i shr 24) and 0xFF))
    }

    /**
     * 将当前时间格式化成指定格式
     *
     * @param pattern 指定日期格式
     */
    fun formatDate(pattern: String): String {
        val date = Date()
        // A new formatter each call uses the default locale and time zone; an invalid pattern
        // makes SimpleDateFormat throw IllegalArgumentException.
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    @SuppressLint("HardwareIds")
    private fun getSerial(): String {
        return Build.SERIAL
    }

    /**
     * 获取设备码
     */
    fun getDeviceId(): String {
        // The result is either fallbackUuid_serial without the permission, or
        // phoneId_subscriberId_cid_serial with it.
        val serial = getSerial()
        if (this.lacksPhoneStatePermission()) {  // lacks android.permission.READ_PHONE_STATE
            return buildFallbackId() + "_" + serial
        }
        val subscriberId = getSubscriberId()
        val phoneDeviceId = getPhoneDeviceId()
        var cidStr = readMmcCid()
        // A usable MMC cid is kept as it is.
        if (isValidId(cidStr)) {
            return phoneDeviceId + "_" + subscriberId + "_" + cidStr + "_" + serial
        } else if (isValidId(phoneDeviceId)) {
            // Without a cid but with a real phone id, the cid slot is filled with a hash of that
            // phone id, so it stays stable for that device.
            cidStr = hashToUuid(phoneDeviceId)
            return phoneDeviceId + "_" + subscriberId + "_" + cidStr + "_" + serial
        }
        // Neither value is usable, so the cid slot keeps readMmcCid's placeholder.
        return phoneDeviceId + "_" + subscriberId + "_" + cidStr + "_" + serial
    }

    private fun hashToUuid(id: String): String {
        // nameUUIDFromBytes gives the 36-character 8-4-4-4-12 form; the five substrings skip the
        // hyphens at indices 8, 13, 18 and 23, leaving 32 hex characters.
        val uuid = UUID.nameUUIDFromBytes(id.toByteArray()).toString()
        var newUuid = ""
        newUuid += uuid.substring(0..7)
        newUuid += uuid.substring(9..12)
        newUuid += uuid.substring(14..17)
        newUuid += uuid.substring(19..22)
        newUuid += uuid.substring(24)
        return newUuid
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getPhoneDeviceId(): String {
        val tm = ActionTimeTracker.getInstance().context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var phoneDeviceId = tm.deviceId
        // Null or empty ids become the same placeholder that isValidId rejects.
        if (phoneDeviceId == null || phoneDeviceId == "") {
            phoneDeviceId = "000000000000000"
        }
        return phoneDeviceId
    }

    /**
     * Returns the cid file next to the first type file whose content matches "MMC", ignoring case;
     * files that throw IOException are skipped.
     */
    private fun findCidFile(files: List<File>): File? {
        files.forEach { file ->
            try {
                val buffer = CharArray(32)
                val fileReader = FileReader(file)
                val length = fileReader.read(buffer)
                fileReader.close()
                val typeName = String(buffer).trim { it <= ' ' }.substring(0, length - 1)
                if (typeName.equals(mmcTypeName, true)) {
                    // Swaps every "type" in the path for "cid", so the cid file is read from the
                    // same directory.
                    val cidPath = file.path.replace("type", "cid")
                    return File(cidPath)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 从MMC卡上读取cid信息
     */
    private fun readMmcCid(): String {
        val missingCid = "000000000000000"
        try {
            val mmcHostFolder = mmcHostPath
            // The search is done by FileHelper.getFiles with the host folder and that path
            // pattern.
            val files = FileHelper.getFiles(mmcHostFolder, mmcHostFolder + "(/mmc[0-9])?(/mmc[0-9]:([0-9])+)?(/type)?")
            val file = findCidFile(files)

            if (file != null) {
                val buffer = CharArray(128)
                val fileReader = FileReader(file)
                val length = fileReader.read(buffer)
                fileReader.close()

                // Reads up to 128 characters from the cid file and trims leading and trailing
                // control and space characters.
                return String(buffer).trim { it <= ' ' }.substring(0, length - 1)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Used when no card file is found or reading fails.
        return missingCid
    }

    private fun isValidId(id: String): Boolean {
        val missingCid = "000000000000000"
        // Uses contains, not equals, so any id with the placeholder anywhere inside it is
        // rejected.
        if (id.contains(missingCid)) {
            return false
        }
        return true
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getSubscriberId(): String {
        var subscriberId = ""
        try {
            val tm = ActionTimeTracker.getInstance().context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any exception here leaves the empty string as the result.
            subscriberId = tm.subscriberId
        } catch (e: Exception) {
        }
        return subscriberId
    }

    /**
     * Appends the length mod 10 of thirteen Build fields to a fixed prefix, giving 15 characters;
     * the UUID's two halves are the hash codes of that string and of the serial.
     */
    private fun buildFallbackId(): String {
        // Pseudo id built from the lengths of several Build fields
        val m_szDevIDShort = "35" +
                Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                Build.USER.length % 10
        var serial: String
        try {
            // Build.SERIAL is read through reflection; if that fails, the catch uses the constant
            // "serial" in its place.
            serial = Build::class.java.getField("SERIAL").get(null).toString()
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (e: Exception) {
            // Fallback when the serial number cannot be read
            serial = "serial"

            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        }

    }

    private fun lacksPhoneStatePermission(): Boolean {
        // Needs a non-null tracker context.
        return ContextCompat.checkSelfPermission(ActionTimeTracker.getInstance().context!!, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
    }

    fun getImei(): String {
        var imei = ""
        if (ContextCompat.checkSelfPermission(ActionTimeTracker.getInstance().context!!, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            //有阅读手机状态信息的权限
            try {
                val telephonyManager = ActionTimeTracker.getInstance().context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // TelephonyManager.imei exists only from API 26 (O), so older releases use
                // deviceId.
                imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.imei
                } else {
                    telephonyManager.deviceId
                }
            } catch (e: Exception) {
                // A failure is logged and the method returns the empty default.
                LogUtils2.error(e)
            }

        }
        return imei
    }
}
