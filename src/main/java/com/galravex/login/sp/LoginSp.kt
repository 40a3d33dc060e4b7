/*
 * Keeps the signed-in user's uid, token, username, phone, age status and chat service string in
 * one private SharedPreferences file, with each write committed synchronously. Every access gets a
 * fresh preferences handle and editor from the context in SDKContextHolder. Saving a full login or
 * setting the token also puts the token into HttpRequestManager's headers under "X-Token". A full
 * save then starts LoadSDKDataPresenter's data load. clearLogin is the reverse: it wipes every
 * stored key and clears the request token.
 */
package com.galravex.login.sp

import android.content.Context
import android.content.SharedPreferences
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.network.common.HttpRequestManager
import com.galravex.login.presenter.LoadSDKDataPresenter

object LoginSp {

    /**
     * Looked up again on each read, so SDKContextHolder must already hold a context before any
     * member here is used.
     */
    private val sp: SharedPreferences
        get() {
            return SDKContextHolder.getContext().getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE)
        }


    /**
     * Each read returns a new Editor, so callers keep it in a local and put and commit through
     * that same instance.
     */
    private val editor: SharedPreferences.Editor
        get() {
            return sp.edit()
        }

    /**
     * 清除登录本地缓存
     */
    fun clearLogin() {
        val editor = this.editor
        // Clears every key in the file, including age status and chat service, not just uid and
        // token.
        editor.clear()
        editor.commit()
        // 清除token
        HttpRequestManager.clearToken()
    }

    /**
     * 保存登录信息
     * @param uid
     * @param token
     * @param username
     * @param phone
     */
    fun saveLoginInfo(
        uid: String?, token: String?, username: String? = userName, phone: String? = getphone(),
        ageStatis: Int? = 0,openchatservice: Int ?=0,chat_service:String?
    ) {
        // Defaults are evaluated per call, so an omitted username or phone keeps whatever value is
        // currently stored.
        val editor = this.editor
        editor.putString(UID, uid)
        editor.putString(TOKEN, token)
        editor.putString(USERNAME, username)
        editor.putString(PHONE, phone)
        // A null age status is stored as 0.
        editor.putInt(AGE,ageStatis ?: 0)
        editor.putString(CHAT_SERVICE,chat_service)

        // The commit finishes before the header is set and the data load starts.
        editor.commit()
        // 添加token到网络请求头
        HttpRequestManager.addHeaders(
            mutableMapOf("X-Token" to token)
        )

        // The data load starts only after the new token is both stored and placed in the request
        // headers.
        val presenter = LoadSDKDataPresenter()
        presenter.loadSDKData()
    }

    fun saveLoginInfo(uid: String?, token: String?, chat_service:String?) {
        // Each shorter overload forwards to the full save, passing 0 for age status and open chat
        // service and filling missing username or phone from storage.
        saveLoginInfo(uid, token, userName, getphone(),0,0,chat_service)
    }

    fun saveLoginInfo(uid: String?, token: String?, username: String?,chat_service:String?) {
        saveLoginInfo(uid, token, username, getphone(),0,0,chat_service)
    }

    fun saveLoginInfo(uid: String?, token: String?, username: String?, phone: String?,chat_service:String?) {
        saveLoginInfo(uid, token, username, phone,0,0,chat_service)
    }

    fun saveLoginInfo(uid: String?, token: String?, username: String?, phone: String?, ageStatis: Int?,chat_service:String?) {
        saveLoginInfo(uid, token, username, phone,ageStatis,0,chat_service)
    }

    var uid: String                 //用户id
        get() = sp.getString(UID, "")!!
        set(uid) {
            val editor = this.editor
            editor.putString(UID, uid)
            editor.commit()
        }

    var userName: String    //用户账号
        get() {
            return sp.getString(USERNAME, "")!!
        }
        set(username) {
            val editor = this.editor
            editor.putString(USERNAME, username)
            editor.commit()
        }

    var token: String
        get() {
            return sp.getString(TOKEN, "")!!
        }
        set(token) {
            val editor = this.editor
            editor.putString(TOKEN, token)
            // The header changes at once, while the stored value only changes on the commit that
            // follows.
            HttpRequestManager.addHeaders(mutableMapOf("X-Token" to token))
            editor.commit()

        }

    val chatService: String
        get() {
            return sp.getString(CHAT_SERVICE, "")!!
        }

    //用户信息
    fun getphone(): String {
        return sp.getString(PHONE, "")!!
    }

    fun setPhone(phone: String) {
        val editor = this.editor
        editor.putString(PHONE, phone)
        editor.commit()
    }

    var ageStatus: Int
        get() {
            return sp.getInt(AGE, 0)
        }
        set(ageStatis) {
            val editor = this.editor
            editor.putInt(AGE, ageStatis)
            editor.commit()
        }

    private const val SP_LOGIN = "xqhy_sp_login"
    private const val UID = "xqhy_uid"
    /**
     * This key is public and matches the header name used for the token.
     */
    const val TOKEN = "X-Token"
    private const val USERNAME = "username"
    private const val PHONE = "xqhy_phone"
    private const val AGE = "xqhy_age_status"
    private const val OUTTIME = "xqhy_end_time"
    private const val CHAT_SERVICE = "chat_service"
}
