/*
 * Fetches SDK configuration and a box login token in two independent requests and applies their
 * results to global state. loadSDKData copies the invoice page address into HttpConstant and the
 * button settings into the floating popup. onHandleBoxToken encrypts the returned certificate and
 * stores it on local storage. Failures only log, so earlier values stay in place.
 */
package com.galravex.login.presenter

import android.text.TextUtils
import android.util.Log

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.BoxTokenUtils
import com.galravex.lib.util.EncryptUtils
import com.galravex.lib.util.deviceutils.GMSDCardUtils
import com.galravex.login.bean.BoxTokenBean
import com.galravex.login.bean.LoadSDKDataBean
import com.galravex.login.request.BoxTokenRequest
import com.galravex.login.request.LoadSDKDataRequest
import com.galravex.login.widget.floatview.FloatPopup

import org.json.JSONObject

class LoadSDKDataPresenter {


    /**
     * Returns early when there is no bean, or when the key is empty or under 8 characters (a
     * 7-character key stops here). Otherwise it serialises the certificate, its time, a blank
     * avatar and nickname, and the account into JSON. It encrypts that with the key and writes it
     * only if encryption produced text. Any exception is printed and swallowed.
     */
    private fun saveBoxToken(account: String?, boxTokenBean: BoxTokenBean?) {
        try {
            if (boxTokenBean == null) return
            val boxTokenKey = BoxTokenUtils.getBoxTokenKey()
            if (TextUtils.isEmpty(boxTokenKey) || boxTokenKey.length < 8) return
            val obj = JSONObject()
            obj.put("certificate", boxTokenBean.certificate)
            obj.put("certificateTime", boxTokenBean.certificateTime)
            obj.put("headImg", "")
            obj.put("nickName", "")
            obj.put("account", account)
            val boxToken = EncryptUtils.encrypt(boxTokenKey, obj.toString())
            if (!TextUtils.isEmpty(boxToken)) {
                GMSDCardUtils.saveLoginInfoToLocal(boxToken)
            }
            Log.e(SDKConstant.SDK_TAG, "saveBoxToken success")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The request is posted with no parameters, and the account given here is only attached to the
     * saved token.
     */
    fun onHandleBoxToken(accountStr: String) {
        val request = BoxTokenRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<BoxTokenBean>>() {
            override fun onRequestSuccess(data: ResponseBean<BoxTokenBean>?) {
                Log.e(SDKConstant.SDK_TAG, "获取盒子登录token success")
                data?.let { it1 ->
                    it1.data?.let { it2 ->
                        saveBoxToken(accountStr, it2)
                    }
                }
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.e(SDKConstant.SDK_TAG, "获取盒子登录token error")
            }
        })
        request.sendPostRequest()
    }

    fun loadSDKData() {
        val request = LoadSDKDataRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoadSDKDataBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoadSDKDataBean>?) {
                Log.e(SDKConstant.SDK_TAG, "SDKLoadData Success")
                data?.let {
                    it.data?.let { it1 ->
                        HttpConstant.INVOICE_H5_URL = it1.invoice_h5 //发票地址
                        // Buttons are applied only when present, so a reply without them leaves
                        // the popup's current settings.
                        it1.buttons?.let { it2 ->
                            FloatPopup.getInstance().setButtonShow(it2)
                        }
                    }
                }
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.e(SDKConstant.SDK_TAG, "SDKLoadData error")
            }
        })
        request.sendPostRequest()
    }
}
