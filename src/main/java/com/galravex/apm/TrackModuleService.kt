/*
 * Forwards each TrackModuleInterface call to TrackManager, so this class keeps no state of its
 * own.
 */
package com.galravex.apm

import android.content.Context
import android.util.Log

import com.galravex.apm.bean.TrackOptions
import com.galravex.lib.authentication.TrackModuleInterface
import com.galravex.lib.constant.SDKConstant

import okhttp3.EventListener

class TrackModuleService : TrackModuleInterface {

    override fun trackModulePreInit() {
        TrackManager.preInit()
    }

    override fun trackModuleInit(context: Context, type: Int, netSampleRate: Int) {
        // Only type 1 starts tracking with netSampleRate. Any other value, including 0, marks the
        // module as lacking permission and logs an error instead.
        if (type == 1) {
            TrackManager.init(netSampleRate)
        } else {
            TrackManager.noPermission()
            Log.e(SDKConstant.SDK_TAG, "应用性能模块没有权限，请联系运营获取权限")
        }
    }

    override fun setTrackOptions(userId: String, serverId: String) {
        TrackManager.setTrackOptions(TrackOptions(userId, serverId))
    }

    override fun getOkHttpListener(): EventListener.Factory {
        return TrackManager.getOkHttpListener()
    }

    /**
     * Returns the SDK's own urlhttp listener factory, which is separate from the OkHttp factory
     * above.
     */
    override fun getURLHttpListener(): com.galravex.lib.network.urlhttp.EventListener.Factory {
        return TrackManager.getURLHttpListener()
    }

}
