/*
 * Tests ParamsInterceptor without a network by adding a second interceptor that records the
 * request it receives and answers 200 with an empty body. Each test builds a request on
 * Api.BASE_URL, sometimes tagged with a header_name header, and checks the request that reached
 * the recorder. setUp and tearDown swap the global Api URLs for fixed example hosts and then
 * restore them.
 */
package com.solrorel.headache.http.interceptor

import com.solrorel.headache.api.Api
import com.solrorel.headache.utils.Constants
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParamsInterceptorTest {
    /**
     * Read when the test instance is built, before setUp overwrites these globals, so tearDown can
     * put back the real values.
     */
    private val hosts = listOf(Api.BASE_URL, Api.USER_PROTOCOL_URL, Api.USER_FEEDBACK_URL, Api.UPDATE_VERSION_URL)
    private var sent: Request? = null
    /**
     * The recorder is added after ParamsInterceptor, so it sees the rewritten request; it ends the
     * chain itself and never calls proceed.
     */
    private val client = OkHttpClient.Builder().addInterceptor(ParamsInterceptor()).addInterceptor { chain ->
        sent = chain.request()
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body("".toResponseBody()).build()
    }.build()

    @Before
    fun setUp() {
        Api.BASE_URL = "https://api.example/v1/"
        Api.USER_PROTOCOL_URL = "https://user.example/u/"
        Api.USER_FEEDBACK_URL = "https://feedback.example/f/"
        Api.UPDATE_VERSION_URL = "http://version.example/"
    }

    @After
    fun tearDown() {
        Api.BASE_URL = hosts[0]
        Api.USER_PROTOCOL_URL = hosts[1]
        Api.USER_FEEDBACK_URL = hosts[2]
        Api.UPDATE_VERSION_URL = hosts[3]
    }

    private fun send(headerName: String?): Request {
        val request = Request.Builder().url(Api.BASE_URL + "Article/Detail?id=7")
        headerName?.let { request.header("header_name", it) }
        client.newCall(request.build()).execute().close()
        return sent!!
    }

    @Test
    fun headerNameSwapsTheBaseUrlForItsHostAndIsRemoved() {
        val expected = mapOf(
            "user" to Api.USER_PROTOCOL_URL, "feedback" to Api.USER_FEEDBACK_URL,
            "update_version" to Api.UPDATE_VERSION_URL, "unknown" to Api.BASE_URL,
        )
        // unknown matches no host, so the URL keeps Api.BASE_URL, but the tag is still removed.
        for ((headerName, host) in expected) {
            val request = send(headerName)
            assertEquals(host + "Article/Detail?id=7", request.url.toString())
            assertNull(request.header("header_name"))
        }
    }

    @Test
    fun aStoredTokenGoesOutOnlyOverHttps() {
        assertNull(send(null).header("Authorization"))
        Constants.setOnline("t1", true)
        assertEquals("Bearer t1", send(null).header("Authorization"))
        assertNull(send("update_version").header("Authorization"))
    }
}
