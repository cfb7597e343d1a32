/*
 * Builds the single Retrofit service for ApiData on first use, with Gson for bodies and
 * ParamsInterceptor on every call.
 */
package com.solrorel.headache.http

import com.solrorel.headache.api.Api
import com.solrorel.headache.api.ApiData
import com.solrorel.headache.http.interceptor.ParamsInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The one client of the app, built on Api.BASE_URL as it stands at the first request. */
object RetrofitClient {
    /**
     * lazy reads Api.BASE_URL only once, at the first access, so changing it afterwards has no
     * effect on this client.
     */
    val api: ApiData by lazy {
        Retrofit.Builder()
            .baseUrl(Api.BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor(ParamsInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiData::class.java)
    }
}
