package com.solrorel.headache.http.scope

/** A failed request: the server's code and message, or -1 and the cause's message. */
class ResultThrowable(val code: Int, override val message: String?) : Throwable(message)
