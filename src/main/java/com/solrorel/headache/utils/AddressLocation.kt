/*
 * Turns the device's last known position into a city name. updateWithNewLocation calls
 * beginLocation, which asks judgeProvider for an enabled provider (network before GPS) and reads
 * that provider's cached fix. The coordinates are then reverse-geocoded with Geocoder in the
 * default locale. Each call overwrites the shared lat and lng fields, either from the fix or with
 * fixed fallback values.
 */
package com.solrorel.headache.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager

import java.io.IOException
import java.util.Locale

object AddressLocation {
    /**
     * Shared state that only updateWithNewLocation writes; it reads 0.0 until that method has run
     * once.
     */
    var lat = 0.0 //纬度
    var lng = 0.0 //经度


    /**
     * The lint check is suppressed, so nothing here checks permissions; getLastKnownLocation
     * throws SecurityException unless the caller already holds location permission.
     */
    @SuppressLint("MissingPermission")
    fun beginLocation(context: Context): Location? {
        //创建LocationManager对象
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = judgeProvider(locationManager)
        // A null provider means neither network nor GPS is enabled, so the location manager is not
        // queried at all.
        if (provider != null) {
            //通过getLastKnownLocation方法获取最近位置，通过传递前面获取的provider
            return locationManager.getLastKnownLocation(provider)
        }
        return null
    }

    /**
     * 选择可用的定位方式，网络优先，其次GPS，都不可用返回null
     */
    private fun judgeProvider(locationManager: LocationManager): String? {
        // With true, getProviders lists only the providers that are enabled.
        val providers = locationManager.getProviders(true)
        // Network is checked first, so it wins even when GPS is enabled too.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER//网络定位方式
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER//GPS方式
        }
        return null
    }

    /**
     * 获取位置信息
     *
     * @param context
     */
    fun updateWithNewLocation(context: Context): String? {
        val location = beginLocation(context)
        if (location != null) {
            // The coordinates are stored before geocoding, so they keep the fix even if the lookup
            // throws or finds nothing.
            lat = location.latitude
            lng = location.longitude
            val addresses: List<Address>?
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                // maxResults 1 returns at most one address; an IOException from an unavailable
                // geocoder is caught below and the method returns null.
                addresses = geocoder.getFromLocation(lat, lng, 1)
                if (addresses.isNotEmpty()) {
                    val address = addresses[0]
                    for (i in 0 until address.maxAddressLineIndex) {
                        address.getAddressLine(i)
                        address.getAddressLine(i)
                    }
                    address.getAddressLine(0)
                    // locality can itself be null, so a found address does not guarantee a city
                    // name.
                    return address.locality//返回城市名
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // These fallbacks are written only when there is no fix, and null is still returned,
            // so callers reading lat and lng get these values.
            lat = 39.25631486//默认纬度
            lng = 115.63478961//默认经度
        }
        return null
    }
}
