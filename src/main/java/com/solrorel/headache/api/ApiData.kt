/*
 * Declares the suspend Retrofit endpoints the app calls: account and login, headache records and
 * options, doctor binding, dashboards, weather, version checks and trial project enrolment. Paths
 * are relative and resolve against the Retrofit base URL. The header_name header on getProtocol
 * and checkUpdateVersion tells ParamsInterceptor to move those requests to another root and drop
 * the header. Most replies come wrapped in BaseResponse, and most writes send an untyped
 * Map<String, Any> whose keys are set only by callers. deleteUser uses @HTTP with hasBody because
 * Retrofit's @DELETE does not allow a body.
 */
package com.solrorel.headache.api

import com.solrorel.headache.base.BaseProResponse
import com.solrorel.headache.base.BaseResponse
import com.solrorel.headache.base.BaseVersionResponse
import com.solrorel.headache.bean.HeadacheRecord
import com.solrorel.headache.data.AddInGroupResponse
import com.solrorel.headache.data.AfterData
import com.solrorel.headache.data.DoctorListResponse
import com.solrorel.headache.data.HeadacheCalendar
import com.solrorel.headache.data.HeadacheItem
import com.solrorel.headache.data.IsAddOtherGroup
import com.solrorel.headache.data.LogInEntity
import com.solrorel.headache.data.Medication
import com.solrorel.headache.data.MyDoctorResponse
import com.solrorel.headache.data.PatientDetailResponse
import com.solrorel.headache.data.ProjectRequest
import com.solrorel.headache.data.ProjectResponse
import com.solrorel.headache.data.Protocol
import com.solrorel.headache.data.StatisticsDto
import com.solrorel.headache.data.Symptoms
import com.solrorel.headache.data.User
import com.solrorel.headache.data.VersionUpdate
import com.solrorel.headache.data.WeatherData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

// Retrofit rejects the wildcard that Kotlin would give Map<String, Any> in Java.
@JvmSuppressWildcards
interface ApiData {
    /**
     * 获取用户信息
     */
    @GET("User")
    suspend fun getUserinfo(): BaseResponse<User>

    /**
     * 更新用户信息
     */
    @PUT("User")
    suspend fun updateUser(@Body params: Map<String, Any>): BaseResponse<Any>

    /**
     * 发送验证码
     */
    @GET("Login/SendCode")
    suspend fun loadMobileCode(@Query("phone") phone: String): BaseResponse<Any>

    /**
     * 通过验证码登录
     */
    @POST("Login/Code")
    suspend fun loginByCode(@Body params: Map<String, Any>): BaseResponse<LogInEntity>

    /**
     * 通过密码登录
     */
    @POST("Login/Password")
    suspend fun login(@Body params: Map<String, Any>): BaseResponse<LogInEntity>

    // 验证手机号是否已注册
    @GET("User/Any")
    suspend fun checkPhoneIsRegistered(@Query("phone") phone: String): BaseResponse<Boolean>

    //重置密码
    @PUT("User/Password")
    suspend fun resetPassword(@Body params: Map<String, Any>): BaseResponse<Any>

    //用户注册
    @POST("User")
    suspend fun register(@Body params: Map<String, Any>): BaseResponse<LogInEntity>

    // 注册手机号校验
    @POST("User/Check/Phone")
    suspend fun registerVerification(@Body params: Map<String, Any>): BaseResponse<Any>

    // 退出登录
    @GET("login/logout")
    suspend fun logout(): BaseResponse<Boolean>

    // 选项
    @GET("Option")
    suspend fun getOption(@Query("type") type: Int): BaseResponse<List<HeadacheItem>>

    //新增头痛记录
    @POST("Headache")
    suspend fun createHeadache(@Body params: Map<String, Any>): BaseResponse<Int>

    //获取头痛记录详情
    @GET("Headache")
    suspend fun getData(@Query("id") id: Int): BaseResponse<AfterData>

    //获取头痛记录
    @GET("Headache/Current")
    suspend fun getCurrent(): BaseResponse<AfterData>

    /**
     * Despite its get prefix, this sends the map as a PUT body to the same Headache path that
     * createHeadache POSTs to, that getData reads with an id query and that clearCache deletes
     * from. The server tells these calls apart only by HTTP method, and the reply's data is typed
     * Any.
     */
    @PUT("Headache")
    suspend fun getHAuraUpData(@Body params: Map<String, Any>): BaseResponse<Any>

    // 删除记录
    @DELETE("Headache")
    suspend fun clearCache(@Query("id") id: Int): BaseResponse<Any>

    // 绑定医生
    @POST("User/BindDoctor")
    suspend fun bindDoctor(@Body params: Map<String, Any>): BaseResponse<MyDoctorResponse>

    // 我的医生
    @GET("User/MyDoctor")
    suspend fun myDoctor(): BaseResponse<MyDoctorResponse>

    // 解绑医生
    @PUT("User/UnbindDoctor")
    suspend fun unbindDoctor(): BaseResponse<Any>

    // 重新绑定医生历史数据
    @GET("User/BindDoctorHistory")
    suspend fun bindDoctorHistory(): BaseResponse<List<DoctorListResponse>>

    // 更换手机号
    @PUT("User/Phone")
    suspend fun replacePhone(@Body params: Map<String, Any>): BaseResponse<Any>

    //删除账号
    @HTTP(method = "DELETE", path = "User/Delete", hasBody = true)
    suspend fun deleteUser(@Body params: Map<String, Any>): BaseResponse<Boolean>

    //获取用户协议
    @GET("Article/GetArticleDetail")
    @Headers("header_name:user")
    suspend fun getProtocol(@Query("articleId") articleId: String = "42853970-d7ed-4170-bf62-12edf45c93a0"): BaseProResponse<Protocol>

    //获取版本店
    @GET("DemandProcess/api/Project/GetProjectVersion")
    @Headers("header_name: update_version")
    suspend fun checkUpdateVersion(
        @Query("projectId") projectId: String,
        @Query("type") type: String,
        @Query("versionNumber") versionNumber: String
    ): BaseVersionResponse<VersionUpdate>

    //更新用药数据
    @PUT("Medication")
    suspend fun getMedicationUpData(@Body params: Map<String, Any>): BaseResponse<Any>

    //往期数据
    @GET("Headache")
    suspend fun getHeadacheRecord(@Query("id") id: Int): BaseResponse<HeadacheRecord>

    // 日历头痛数据
    @GET("Headache/DayCount")
    suspend fun getHeadacheCalendar(
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String
    ): BaseResponse<List<HeadacheCalendar>>

    // 日历头痛详情
    @GET("Headache/Day")
    suspend fun getHeadacheByDay(@Query("date") date: String): BaseResponse<List<HeadacheRecord>>

    // 天气
    @GET("Weather")
    suspend fun getWeather(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double
    ): BaseResponse<WeatherData>

    // 新的接口
    @POST("Option")
    suspend fun addData(@Body params: Map<String, Any>): BaseResponse<Int>

    /**
     * The dates are passed through as plain strings, so their format is whatever the caller builds
     * and nothing here checks it. The three Dashboard calls use startDate/endDate, while
     * getHeadacheCalendar names its range startTime/endTime.
     */
    @GET("Dashboard/DashboardSymptom")
    suspend fun getSymptom(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): BaseResponse<Symptoms>

    /**
     * Because this is a GET, the range travels in the query string: the values a and b become
     * Dashboard/Overview?startDate=a&endDate=b, URL-encoded by Retrofit, and the reply is parsed
     * as StatisticsDto.
     */
    @GET("Dashboard/Overview")
    suspend fun getOverview(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): BaseResponse<StatisticsDto>

    /**
     * This reads medication figures from the Dashboard path. getMedicationUpData is a separate
     * call that writes with PUT to the Medication path.
     */
    @GET("Dashboard/DashboardMedication")
    suspend fun getMedication(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): BaseResponse<Medication>

    //-----------------------------------------------
    // 获取加入项目
    @POST("Patient/GetInGroupProject")
    suspend fun getInGroupProject(): BaseResponse<ProjectResponse>

    //加入项目
    @POST("Patient/AddInGroup")
    suspend fun addInGroup(@Body params: Map<String, Any>): BaseResponse<AddInGroupResponse>

    //获取项目列表
    @POST("Patient/GetProjectList")
    suspend fun getProjectList(@Body vo: ProjectRequest): BaseResponse<ProjectResponse>

    //查询当前用户是否可加入其他项目
    @POST("Patient/IsAddOtherGroup")
    suspend fun isAddOtherGroup(): BaseResponse<IsAddOtherGroup>

    //是否显示添加项目入口
    @POST("Patient/IsShow")
    suspend fun isShow(): BaseResponse<Boolean>

    //查询受试者信息
    @POST("Patient/GetPatientDetail")
    suspend fun getPatientDetail(@Body params: Map<String, Any>): BaseResponse<PatientDetailResponse>
}
