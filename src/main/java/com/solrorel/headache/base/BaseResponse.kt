/*
 * Declares the response envelopes the API calls return; request() in RequestScope branches on
 * isSuccess and passes message or data on.
 */
package com.solrorel.headache.base

/** The app's response envelope: code 200 is success, otherwise message says why. */
open class BaseResponse<T>(val code: Int, val message: String?, val data: T?) {
    val isSuccess get() = code == 200
}

/** The envelope of the version host. */
class BaseVersionResponse<T>(code: Int, message: String?, data: T?) : BaseResponse<T>(code, message, data)

class BaseProResponse<T>
