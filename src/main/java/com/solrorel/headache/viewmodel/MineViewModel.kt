/*
 * Asks the server for an update as soon as the model is built, sending the package name, the
 * platform and the installed version code, then posts the answer to versionInfo.
 */
package com.solrorel.headache.viewmodel

import androidx.lifecycle.MutableLiveData
import com.solrorel.headache.appmanager.MyApp
import com.solrorel.headache.data.VersionUpdate
import com.solrorel.headache.http.scope.request
import com.rain.baselib.viewModel.BaseViewModel

class MineViewModel : BaseViewModel() {
    val versionInfo = MutableLiveData<VersionUpdate?>()

    init {
        // Asked once, when MainActivity creates this model.
        val context = MyApp.mContext
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        request({ checkUpdateVersion(context.packageName, "android", versionCode.toString()) }) {
            // May post null when the server returns no data.
            versionInfo.value = it
        }
    }
}
