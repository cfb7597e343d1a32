/*
 * Process-wide version code and download URL, both null until assigned.
 */
package com.solrorel.headache.data

object VersionData {
    var versionCode: Int? = null
    var downloadUrl: String? = null
}
