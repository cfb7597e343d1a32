/*
 * Rewrites each outgoing OkHttp request before it proceeds. A request tagged with header_name
 * loses that header, and for the values user, feedback and update_version, the Api.BASE_URL part
 * of its URL is swapped for the matching root. A stored token is then attached as a Bearer
 * Authorization header.
 */
package com.solrorel.headache.http.interceptor

import com.solrorel.headache.api.Api
import com.says.common.dataStore.PreferenceManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 添加token请求头，并对其他域名进行拦截处理
 */
class ParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = addParams(request)
        return chain.proceed(builder.build())
    }

    private fun replaceHttpUrl(oldUrl: HttpUrl, replaceTo: String): HttpUrl {
        val url = oldUrl.toString()
        // This is a plain substring swap: BASE_URL + "Article/GetArticleDetail" becomes
        // USER_PROTOCOL_URL + "Article/GetArticleDetail". A URL without BASE_URL comes back
        // unchanged.
        if (url.contains(Api.BASE_URL)) {
            return url.replace(Api.BASE_URL, replaceTo).toHttpUrl()
        }
        return oldUrl
    }

    private fun addParams(request: Request): Request.Builder {
        val builder = request.newBuilder()
        val headList = request.headers("header_name")
        val oldUrl = request.url
        if (headList.isNotEmpty()) {
            builder.removeHeader("header_name")
            // Only the first header_name value counts; any other value falls through and keeps the
            // original URL.
            when (headList[0]) {
                "user" -> return getRequestData(request, replaceHttpUrl(oldUrl, Api.USER_PROTOCOL_URL))
                "feedback" -> return getRequestData(request, replaceHttpUrl(oldUrl, Api.USER_FEEDBACK_URL))
                "update_version" -> return getRequestData(request, replaceHttpUrl(oldUrl, Api.UPDATE_VERSION_URL))
            }
        }
        return getRequestData(request, oldUrl)
    }

    private fun getRequestData(request: Request, newUrl: HttpUrl): Request.Builder {
        // 添加token值
        return addHeadParams(request, newUrl)
    }

    private fun addHeadParams(request: Request, newUrl: HttpUrl): Request.Builder {
        // 去掉仅用于切换域名的内部请求头
        val builder = request.newBuilder()
            .removeHeader("header_name")
            .url(newUrl)
        // The token is read on every request, so a new or cleared token takes effect on the next
        // call.
        val token = PreferenceManager.getString("token", "")
        // The token is only sent over HTTPS.
        if (!token.isNullOrEmpty() && newUrl.isHttps) {
            builder.addHeader("Authorization", "Bearer $token")
        }
        return builder
    }
}
