package com.galravex.security

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.deviceutils.GMSPUtils
import com.galravex.security.request.YiDunDataReportRequest
import com.galravex.security.view.BaseDialogHolder
import com.galravex.security.view.PrivacyDialogActivity
import com.ishumei.smantifraud.SmAntiFraud
import java.util.Timer
import java.util.TimerTask

/**
 * 安全模块：隐私与权限、数美设备id、反作弊定时上报
 */
object SDKSecurityManager {

    /**
     * 反作弊上报连续失败的次数
     */
    var YiDun_Error_Count = 0

    /**
     * 当前是否为长上报
     */
    var currentReportLong = false

    /**
     * 短上报成功的次数
     */
    var SHORT_REPORT_SUCCESS_COUNT = 0

    var reportTimer: Timer? = null

    var baseDialogHolder: BaseDialogHolder? = null

    private var kickCountDown: CountDownTimer? = null

    /**
     * 长报的周期：30分钟
     */
    val REPORT_PERIOD_Long: Long by lazy(LongReportPeriod)

    /**
     * 短报的周期：1分钟
     */
    var REPORT_PERIOD_SHORT = 60 * 1000L

    fun initSecurity(context: Context) {
        if (GMSPUtils.getInstance(context).getString(SDKSecurityConstant.SP_PRIVACY_KEY) == "1") {
            initAfterPrivacy(context)
            return
        }
        val intent = Intent(context, PrivacyDialogActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun getSMDeviceID(): String {
        return SmAntiFraud.getDeviceId() ?: ""
    }

    /**
     * 已同意隐私协议
     */
    fun onHandlePrivacyAgree(activity: Activity) {
        initAfterPrivacy(activity)
    }

    /**
     * 不同意隐私协议，无法进入游戏
     */
    fun onHandlePrivacyRefuse() {
        BaseActivity.clearAllActivity()
        Process.killProcess(Process.myPid())
    }

    private fun initAfterPrivacy(context: Context) {
        val option = SmAntiFraud.SmOption()
        option.setAppId(HttpConstant.SDK_APPID)
        SmAntiFraud.create(context.applicationContext, option)
        Log.e(SDKConstant.SDK_TAG, "sm device id: " + getSMDeviceID())
    }

    /**
     * 进入游戏后开始定时上报角色数据
     */
    fun startPostSceneData(roleId: String, roleName: String, serverId: Int) {
        YiDun_Error_Count = 0
        startReportTimer(false, PostSceneDataTask(roleId, roleName, serverId), 0L, REPORT_PERIOD_SHORT)
    }

    fun startShortReport(roleId: String, roleName: String, serverId: Int) {
        startReportTimer(false, ShortReportTask(roleId, roleName, serverId), REPORT_PERIOD_SHORT, REPORT_PERIOD_SHORT)
    }

    fun startLongReport(roleId: String, roleName: String, serverId: Int) {
        startReportTimer(true, LongReportTask(roleId, roleName, serverId), REPORT_PERIOD_Long, REPORT_PERIOD_Long)
    }

    @Synchronized
    private fun startReportTimer(long: Boolean, task: TimerTask, delay: Long, period: Long) {
        reportTimer?.cancel()
        currentReportLong = long
        SHORT_REPORT_SUCCESS_COUNT = 0
        reportTimer = Timer("security-report", true)
        reportTimer!!.schedule(task, delay, period)
    }

    fun reportTask(roleId: String, roleName: String, serverId: Int) {
        report(roleId, roleName, serverId, "report", ReportResultCallback(roleId, roleName, serverId))
    }

    /**
     * 进入游戏时上报一次
     */
    fun enterGameReportData(roleId: String, roleName: String, serverId: Int) {
        report(roleId, roleName, serverId, "enter_game", EnterGameReportCallback())
    }

    private fun report(roleId: String, roleName: String, serverId: Int, scene: String, callback: BaseHttpRequest.Callback<ResponseBean<*>>) {
        val params: MutableMap<String, Any> = hashMapOf(
            "role_id" to roleId,
            "role_name" to roleName,
            "server_id" to serverId.toString(),
            "sm_device_id" to getSMDeviceID(),
            "scene" to scene
        )
        val request = YiDunDataReportRequest()
        request.setCallback(callback)
        request.sendPostRequest(params)
    }

    /**
     * 连续上报失败，停止上报并提示踢下线
     */
    @Synchronized
    fun showKickDialog() {
        val timer = reportTimer ?: return
        timer.cancel()
        reportTimer = null
        Handler(Looper.getMainLooper()).post {
            val activity = SDKContextHolder.getContext() as? Activity
            if (activity == null) {
                onHandleKickForYD()
                return@post
            }
            baseDialogHolder = BaseDialogHolder(activity).apply {
                dialogHolderCallback = KickDialogCallback()
                show("检测到您的游戏环境存在异常，即将退出登录")
            }
            kickCountDown = KickCountDownTimer().start()
        }
    }

    /**
     * 踢下线
     */
    @Synchronized
    fun onHandleKickForYD() {
        kickCountDown?.cancel()
        kickCountDown = null
        baseDialogHolder = null
        reportTimer?.cancel()
        reportTimer = null
        YiDun_Error_Count = 0
        SHORT_REPORT_SUCCESS_COUNT = 0
        currentReportLong = false
        SDKServiceUtil.getLoginService()?.logout()
    }
}
