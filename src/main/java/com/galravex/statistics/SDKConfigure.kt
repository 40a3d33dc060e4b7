/*
 * Runs SDK startup in two stages through one lazily created, process-wide instance. preInit loads
 * the packaged config asset into HttpConstant, sets up the HTTP helpers, registers a process
 * lifecycle observer and pre-initializes the tripartite and track modules. init checks its
 * arguments, stores the ids in SDKConstant, starts OAID retrieval and schedules two main-thread
 * messages. At 600 ms the handler computes the device id and sends the appraisal request; on
 * success, that request's callback fills SDKConstant, sets GMSDKUtil.inited, enables modules
 * according to server flags and reports to the IInitCallback. At 3 s, a fallback fetches a
 * self-computed OAID if the OAID callback has not fired yet.
 */
package com.galravex.statistics

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.webkit.WebSettings
import androidx.lifecycle.ProcessLifecycleOwner
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.authentication.PayModuleInterface
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.authentication.TrackModuleInterface
import com.galravex.lib.authentication.TripartiteModuleInterface
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.game.CheckGameChanelRequest
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpManager
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.lib.network.urlhttp.helper.HttpRequestHelper
import com.galravex.lib.oaid.OaidHelper
import com.galravex.lib.util.GMAppUtil
import com.galravex.lib.util.GMConfigureUtil
import com.galravex.lib.util.TimeUtils
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.statistics.bean.SdkAppraisalBean
import com.galravex.statistics.constant.StatisConstant
import com.galravex.statistics.constant.StatisManager
import com.galravex.statistics.listener.IInitCallback
import com.galravex.statistics.listener.ProcessLifecycleObserver
import com.galravex.statistics.request.SDKActivationRequest
import com.galravex.statistics.request.SDKAppraisalRequest
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * desc : SDK核心配置类
 */
class SDKConfigure {
    private val TAG = SDKConstant.SDK_TAG

    /**
     * handleMessage dispatches on msg.what, so these two codes must stay distinct.
     */
    private val HANDLER_MSG_RULE = 0
    private val HANDLER_MSG_OAID_NOT_BACK = 1
    /**
     * Asset name passed to GMConfigureUtil.getAssetsString in initConfigureInfo.
     */
    private val filePath = "sdk_info.txt"
    /**
     * Bound to the main looper, so the delayed steps and dealOaidBack run on the main thread
     * whichever thread delivers the OAID callback.
     */
    private val mHandler: Handler
    /**
     * Set only by the OAID callback and never reset, so once it fires the 3 s fallback does
     * nothing.
     */
    var mOaidCallBackDone: Boolean = false

    /**
     * Assigned in init only after the argument and already-inited checks pass; the argument-error
     * path reports through the callback parameter instead.
     */
    private var mInitCallback: IInitCallback? = null
    /**
     * Public and assigned only when the appraisal response has the matching flag equal to 1;
     * otherwise they stay null and onResume/onPause forward nothing.
     */
    var loginService: LoginModuleInterface? = null
    var payService: PayModuleInterface? = null
    private var tripartiteService: TripartiteModuleInterface? = null
    private var trackService: TrackModuleInterface? = null


    companion object {
        /**
         * SYNCHRONIZED lazy creates at most one instance even under concurrent first access.
         */
        val mInstance: SDKConfigure by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SDKConfigure()
        }
    }

    init {
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    HANDLER_MSG_RULE -> {
                        // Device id is computed before the appraisal request is sent.
                        DeviceInfoConstant.getDeviceId(SDKContextHolder.getContext())
                        authentication()
                    }
                    HANDLER_MSG_OAID_NOT_BACK -> {
                        // Skipped when the OAID callback already arrived within the 3 s window.
                        if (!mOaidCallBackDone) {
                            Log.i("OaidHelper", "msa sdk长时间未回调或异常")
                            OaidHelper.getInstance(SDKContextHolder.getContext()).getSelfOaid()
                        }
                    }
                }
            }
        }
    }

    /**
     * SDK预初始化方法
     */
    fun preInit(context: Context) {
        SDKContextHolder.setApplicationContext(context)
        // The default WebView user agent is URL-encoded as UTF-8 before it is stored, matching
        // setUserAgent.
        SDKConstant.USER_AGENT = URLEncoder.encode(WebSettings.getDefaultUserAgent(context), StandardCharsets.UTF_8.name())
        HttpManager.init(context)
        HttpRequestHelper.init()

        // Its Boolean result is not checked, so preInit continues even when the asset is missing
        // or lacks app_id or sign_key.
        initConfigureInfo(context)
        //注册进程状态监听回调
        applicationOnCreate()

        tripartiteService = SDKServiceUtil.getTripartiteService()
        tripartiteService?.tripartitePreLInit(context)

        trackService = SDKServiceUtil.getTrackService()
        trackService?.trackModulePreInit()
    }

    /**
     * SDK核心初始化方法
     * @param app_id 应用的AppId
     * @param app_key 应用的AppKey
     * @param channel_id 游戏渠道
     */
    fun init(context: Context, app_id: String, app_key: String,channel_id: String, callback: IInitCallback) {
        try {
            // The Kotlin types rule out nulls, so only empty strings are rejected here.
            if (app_key.isEmpty() || app_id.isEmpty() || channel_id.isEmpty()) {
                Log.e(TAG, "init: 初始化失败，context、app_key、app_id、channel_id为空")
                callback.initError(IInitCallback.INIT_CODE.CODE_ARG_ERROR.value,"")
                return
            }
            // After a successful appraisal, a repeated init returns silently without calling the
            // callback; before that, a repeated init schedules the messages again.
            if (GMSDKUtil.inited) {
                return
            }
            mInitCallback = callback

            SDKConstant.SDK_APP_KEY = app_key
            SDKConstant.SDK_APP_ID = app_id
            SDKConstant.SDK_CHANNEL = channel_id

            SDKContextHolder.setSDKContext(context)
            //初始化设备信息
            DeviceInfoConstant.initDeviceInfo(context)

            OaidHelper.getInstance(context).setOaidGotCallback { oaid ->
                mOaidCallBackDone = true
                Log.i("OaidHelper", "OaidGotCallback,oaid=$oaid")
                DeviceInfoConstant.getDeviceId(context)
                // Posted to the main handler, so activation and statistics start on the main
                // thread.
                mHandler.post { dealOaidBack() }
            }
            SystemInfoUtils.OAIDInit(context)
            // Timings: device id and appraisal at 600 ms, OAID fallback check at 3000 ms.
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_RULE, 600L)
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_OAID_NOT_BACK, 3 * 1000L)

        } catch (e: Exception) {
            e.printStackTrace()
            mInitCallback?.initError(IInitCallback.INIT_CODE.CODE_EXCEPTION.value,e.message ?: "")
        }
    }

    /**
     * Runs only when the OAID callback fires; activation is sent first, then the device-start and
     * OAID statistics.
     */
    private fun dealOaidBack(){
        SDKActivationRequest().sendPostRequest()
        StatisConstant.onDeviceStart()
        StatisConstant.oaidError()
    }

    /**
     * 向聚合SDK服务器发送sdk鉴权请求
     */
    private fun authentication() {
        // Drops any pending rule message, for example from a second init called before this one
        // ran, so one message triggers one appraisal request.
        mHandler.removeMessages(HANDLER_MSG_RULE)
        val map: MutableMap<String, Any> = mutableMapOf()
        val request = SDKAppraisalRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<SdkAppraisalBean>>() {
            override fun onRequestSuccess(data: ResponseBean<SdkAppraisalBean>?) {
                Log.e(TAG, "sdk鉴权: sdk请求鉴权成功")
                // A response without data counts as a failed appraisal and stops here, leaving
                // inited false.
                val responseBean = data?.data ?: run {
                    mInitCallback?.initError(IInitCallback.INIT_CODE.CODE_RULE_FAIL.value, data.toString())
                    return
                }
                val stsToken = responseBean.stsToken

                // For a null stsToken, the Kotlin Any?.toString() yields the text "null", so these
                // fields are never null but may hold "null".
                SDKConstant.ALIYUN_ACCESS_KEY_ID = stsToken?.accessKeyId.toString()
                SDKConstant.ALIYUN_ACCESS_KEY_SECRET = stsToken?.accessKeySecret.toString()
                SDKConstant.ALIYUN_SECURITY_TOKEN = stsToken?.securityToken.toString()
                SDKConstant.ALIYUN_LOGSTORE = stsToken?.logstore.toString()
                SDKConstant.ALIYUN_PROJECT =  stsToken?.project.toString()
                SDKConstant.ALIYUN_ENDPOINT = stsToken?.endpoint.toString()
                SDKConstant.ALIYUN_EXPIRATION = stsToken?.expiration.toString()

                HttpConstant.statisticsUrl = "https://"+SDKConstant.ALIYUN_PROJECT+"."+SDKConstant.ALIYUN_ENDPOINT
                // Set before the modules start, so later init calls return early even while these
                // module inits are still running.
                GMSDKUtil.inited = true  //SDK初始化成功，标识符置为true

                StatisConstant.init()

                if (responseBean.login == 1) {
                    loginService = SDKServiceUtil.getLoginService()
                    loginService?.loginModuleInit(SDKContextHolder.getContext(),responseBean.login)
                } else {
                    StatisManager.setOnEvent("failopen_login")
                }
                if (responseBean.pay == 1) {
                    payService = SDKServiceUtil.getPayService()
                    payService?.payModuleInit(SDKContextHolder.getContext(),responseBean.pay)
                }
                if (responseBean.tripartite == 1) {
                    tripartiteService = SDKServiceUtil.getTripartiteService()
                    tripartiteService?.tripartiteModuleInit(SDKContextHolder.getContext(),responseBean.tripartite)
                }

                // The track module is initialized on every successful appraisal and gets the
                // tripartite flag and netSampleRate whatever their values.
                trackService = SDKServiceUtil.getTrackService()
                trackService?.trackModuleInit(
                    SDKContextHolder.getContext(),
                    responseBean.tripartite,
                    responseBean.netSampleRate
                )

                // Success is reported only after all the module inits above have returned.
                mInitCallback?.initSuccess()
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                Log.e(TAG, "sdk鉴权: sdk请求鉴权失败，${data.msg}")
                mInitCallback?.initError(IInitCallback.INIT_CODE.CODE_RULE_FAIL.value,data.toString())
            }
        })
        // Sent with an empty parameter map.
        request.sendPostJsonRequest(map)

        // Called straight after sending, without waiting for the appraisal response.
        checkGameChanel()
    }

    fun setLaunchLogModel(launchLogModel: Boolean) {
        HttpConstant.LAUNCH_MODEL = launchLogModel
    }

    private fun initConfigureInfo(context: Context): Boolean {
        HttpConstant.SDK_PACK_NAME = GMAppUtil.getPackageName(context)
        val sdkInfo = GMConfigureUtil.getAssetsString(context, filePath)
        if (sdkInfo.isNullOrEmpty()) {
            return false
        }

        // Malformed asset text makes the JSONObject constructor throw JSONException, which
        // propagates out of preInit.
        val sdkJsonInfo = JSONObject(sdkInfo)
        HttpConstant.SDK_CHANNEL_ID = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "channel")

        HttpConstant.SDK_APPID = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "app_id")
        HttpConstant.SDK_SHA1Key = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "sign_key")
        HttpConstant.SDK_PROMOTE_ID = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "promote_id")
        HttpConstant.SDK_GAME_ID = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "game_id")
        HttpConstant.SDK_JL_KEY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "jl_appkey")
        HttpConstant.SDK_JL_CHANNEL = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "jl_channel")
        HttpConstant.SDK_GDT_ID = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "gdt_userActionSetId")
        HttpConstant.SDK_GDT_KEY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "gdt_appSecretKey")
        HttpConstant.SDK_KS_KEY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "ks_appId")
        HttpConstant.SDK_KS_NAME = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "ks_appName")
        HttpConstant.SDK_KS_CHANNEL = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "ks_appChannel")
        HttpConstant.SDK_UM_KEY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "umeng_appkey")
        HttpConstant.SDK_UM_CHANNEL = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "umeng_channel")
        HttpConstant.SDK_RY_KEY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "ry_appkey")
        HttpConstant.SDK_RY_CHANNEL = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "ry_appname")
        HttpConstant.SDK_TRIPARTITE = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "tripartite_channel")

        HttpConstant.SDK_AGREEMENT_TIME = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "agreement_time")
        // Privacy fields are read only when agreement_time is empty or comparisonDate returns
        // false; otherwise they keep their earlier values.
        if (HttpConstant.SDK_AGREEMENT_TIME.isNullOrEmpty()||!TimeUtils.comparisonDate(HttpConstant.SDK_AGREEMENT_TIME)) {
            HttpConstant.SDK_USER_PRIVACY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "user_privacy")
            HttpConstant.SDK_RESIGN_PRIVACY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "user_resign_privacy")
            HttpConstant.SDK_CHILDREN_PRIVACY = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "children_privacy")
            HttpConstant.SDK_SHARE_LIST = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "third_list_privacy")
        }

        HttpConstant.SDK_READ_IMEI = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "read_IMEI")

        HttpConstant.SDK_PARAMS_SIGN = GMConfigureUtil.getSdkInfo(sdkJsonInfo, "sdksign")
        // All the fields above are already assigned even when this check returns false.
        if (HttpConstant.SDK_APPID.isNullOrEmpty() || HttpConstant.SDK_SHA1Key.isNullOrEmpty()) {
            Log.e(TAG, "APPID或者APPKEY为空")
            return false
        }
        return true
    }

    /**
     * 注册进程状态监听回调
     */
    private fun applicationOnCreate() {
        // Lifecycle's addObserver requires the main thread, so preInit must be called on it.
        val processOwner = ProcessLifecycleOwner.get().lifecycle
        val processLifecycleObserver = ProcessLifecycleObserver()
        // All three hooks are empty lambdas, so this observer adds no behavior of its own here.
        processLifecycleObserver.inject(
            { },
            { },
            { }
        )
        processOwner.addObserver(processLifecycleObserver)
    }

    /**
     * Forwarded only when the appraisal enabled the login module.
     */
    fun onResume(activity: Activity) {
        loginService?.onResume(activity)
    }

    /**
     * Does nothing, as do onStop, onDestroy and onCreate.
     */
    fun onStart() {

    }

    fun onStop() {

    }

    fun onPause() {
        loginService?.onPause()
    }

    fun onDestroy() {

    }

    fun onCreate() {

    }

    /**
     * 校验游戏是否有渠道
     */
    private fun checkGameChanel() {
        // Both result callbacks are empty, so the outcome of this check has no effect.
        val request = CheckGameChanelRequest()

        val map: MutableMap<String, Any> = mutableMapOf()
        // Values come from preInit's config read; package name is set even when the asset is
        // missing.
        map["package_name"] = HttpConstant.SDK_PACK_NAME
        map["game_id"] = HttpConstant.SDK_GAME_ID

        request.setCallback(object : BaseHttpRequest.Callback<Any>() {
            override fun onRequestSuccess(data: Any) {
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
            }
        })
        request.sendPostRequest(map)

    }

    /**
     * 开启SDK的日志打印
     */
    fun openLog(isLog: Boolean) {
        // Stores the flag in SDKConstant.IS_LOG.
        SDKConstant.IS_LOG = isLog
    }

    fun setUserAgent(ua: String) {
        // Encoded the same way as the default user agent in preInit.
        val encodedUa = URLEncoder.encode(ua, StandardCharsets.UTF_8.name())
        SDKConstant.USER_AGENT = encodedUa
        // The header is added only when HttpManager is already initialized.
        if (HttpManager.isInit) HttpManager.addHeaders(mapOf("User-Agent" to encodedUa))
        HttpRequestHelper.mIsInit = false // its client copies USER_AGENT when built
    }

}
