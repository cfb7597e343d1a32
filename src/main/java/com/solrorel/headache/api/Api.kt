/*
 * Holds the server roots and fixed page addresses used by the network layer; ParamsInterceptor
 * swaps BASE_URL inside a request URL for one of the three other roots when the request is tagged.
 */
package com.solrorel.headache.api

object Api {
    /**
     * ParamsInterceptor rewrites only URLs that contain this exact string, trailing slash
     * included.
     */
    var BASE_URL = "https://headachediaryapi.clinicone.example/"
    var USER_PROTOCOL_URL = "https://article.trialsite.example/ArticleApi/api/"
    var USER_FEEDBACK_URL = "https://article.trialsite.example:443/ArticleApi/api/"
    var UPDATE_VERSION_URL = "https://rtms.clinicone.example/"
    var H5_URl = "https://headachediary.trialsite.example/chart"
    val H5_EPRO_URl = "https://epro-scale.clinicone.example/"

    //oss相关
    const val STS_TOKEN_URL = "https://alists.trialsite.example/api/sts"
    const val END_POINT = "https://oss-cn-shanghai.aliyuncs.com"

    //条约相关
    const val URL_PRIVACY_AGREEMENT =
        "https://www.trialsite.example/html-fwxy/xsxyindex.html?articleId=ae0de524-bb8b-4f80-be04-811a70164810"

    const val URL_USER_AGREEMENT =
        "https://www.trialsite.example/html-fwxy/xsxyindex.html?articleId=42853970-d7ed-4170-bf62-12edf45c93a0"

}
