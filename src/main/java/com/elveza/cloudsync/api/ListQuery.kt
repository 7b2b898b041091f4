/*
 * Turns a list into an "&"-joined string: maps go through SignatureUtil.buildQueryString, nested
 * lists recurse, other values use toString and empty pieces are dropped, so [1, {}, "a"] gives
 * "1&a".
 */
package com.elveza.cloudsync.api

/**
 * 构建列表查询字符串
 */
fun List<Any>.buildListQueryString(): String {
    return this
        .map { value ->
            when (value) {
                is Map<*, *> -> SignatureUtil.buildQueryString(value as Map<String, Any?>)
                is List<*> -> (value as List<Any>).buildListQueryString()
                else -> value.toString()
            }
        }
        .map { listOf(it).filter { s -> s.isNotEmpty() } }
        .flatten()
        .joinToString("&")
}
