/*
 * Bridges the module interface to TripartiteSdkManager. Pre-init is always forwarded. Full init
 * runs only for type 1: it first sets the permission flag and replays stored orders, then starts
 * the configured SDK in debug mode.
 */
package com.galravex.tripartite

import android.content.Context
import android.util.Log

import com.galravex.lib.authentication.TripartiteModuleInterface
import com.galravex.lib.constant.SDKConstant

class TripartiteModuleService : TripartiteModuleInterface {

    override fun tripartitePreLInit(context: Context) {
        TripartiteSdkManager.preInit(context)
    }
    override fun tripartiteModuleInit(context: Context, type: Int) {
        if (type == 1) {
            TripartiteSdkManager.tripartiteSdkInit(type)
            TripartiteSdkManager.init(context,true)
            Log.i(SDKConstant.SDK_TAG, "三方模块初始化成功")
        }else{
            Log.e(SDKConstant.SDK_TAG,"三方模块没有权限，请联系运营获取权限")
        }
    }
}
