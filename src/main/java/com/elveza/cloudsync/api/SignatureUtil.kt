package com.elveza.cloudsync.api

import android.text.TextUtils
import com.elveza.android.util.StringUtils
import java.net.URLEncoder
import java.util.Locale
import java.util.SortedMap

/**
 * 签名工具类
 *
 * 提供云同步API签名计算功能。
 */
object SignatureUtil {

    /**
     * 计算签名
     *
     * 拼接 key=value，加上后缀后进行 URL 编码，转成小写，然后 MD5 加密。
     *
     * @param map 参数 Map（已按 key 排序）
     * @param suffix 追加在参数串后的后缀
     * @return MD5 签名字符串
     */
    fun sign(map: SortedMap<String, Any?>, suffix: String): String {
        // 将所有入参拼接成key=value 不使用URL编码
        val paramStringBuilder = buildQueryString(map)

        // 拼接后缀 suffix
        val signatureStringToken = paramStringBuilder + suffix
        // 对拼接串进行URLEncode
        val signatureEncoded = URLEncoder.encode(signatureStringToken, "UTF-8")
        // 转成小写
        val signatureLower = signatureEncoded.lowercase(Locale.ROOT)
        // 使用MD5加密
        return StringUtils.md5(signatureLower)
    }

    /**
     * 构建查询字符串
     *
     * 将参数 Map 转换为 `key=value&key2=value2` 格式，跳过空值。
     */
    fun buildQueryString(map: Map<String, Any?>): String {
        // An empty map gives "". Values that are null, an empty map or list, or print as empty are
        // dropped. Nested values are flattened, so {a=1, b="", c={x=2}} gives "a=1&c=x=2". A
        // nested map whose entries are all dropped still yields "c=". Order follows the map's
        // iteration order.
        if (map.isEmpty()) return ""

        // 跳过 null、空 Map、空 List 及字符串形式为空的值
        return map
            .filterValues { !(it == null || (it is Map<*, *> && it.isEmpty()) || (it is List<*> && it.isEmpty()) || TextUtils.isEmpty(it.toString())) }
            .mapValues { (_, value) ->
                when (value) {
                    is Map<*, *> -> buildQueryString(value as Map<String, Any?>)
                    is List<*> -> (value as List<Any>).buildListQueryString()
                    else -> value.toString()
                }
            }
            .map { (key, value) -> listOf("$key=$value").filter { it.isNotEmpty() } }
            .flatten()
            .joinToString("&")
    }
}
