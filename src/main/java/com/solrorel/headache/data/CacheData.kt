/*
 * Process-wide mutable state: no record and false until some caller assigns them.
 */
package com.solrorel.headache.data

/** The headache record in progress, shared by Home and the request map. */
object CacheData {
    var cacheData: AfterData? = null
    var whetherFinish = false
}
