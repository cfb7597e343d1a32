/*
 * Declares the API's data classes, which the Gson converter fills from JSON.
 */
package com.solrorel.headache.data

/**
 * VerifyCodeLoginViewModel saves these after login and turns each null string into an empty one.
 */
data class LogInEntity(
    val token: String,
    val mgToken: String?,
    val soleId: String?,
    val userId: Int,
    val userNo: String?,
    val patientId: String?,
    val phone: String?,
    val nickName: String?,
    val headImg: String?,
)

/**
 * MineViewModel posts this to versionInfo as the server returns it.
 */
data class VersionUpdate(val version: String?, val downloadUrl: String?)

data class WeatherData(val weather: String?, val temperature: Int?)

// Responses that nothing in the app reads yet.
class AddInGroupResponse
class DoctorListResponse
class HeadacheCalendar
class HeadacheItem
class IsAddOtherGroup
class Medication
class MyDoctorResponse
class PatientDetailResponse
class ProjectRequest
class ProjectResponse
class Protocol
class StatisticsDto
class Symptoms
class User
