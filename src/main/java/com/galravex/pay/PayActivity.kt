/*
 * Shows an order summary taken from the PayBean in the launching intent, loads the payment methods
 * the server offers into a three-column grid, and places an order when the user picks a method.
 * Placing an order posts the PayBean fields plus the chosen payType. It reports the returned order
 * number to GMPayManager, records it in PayOrderSql, then hands the payload to an Alipay, WeChat
 * H5, unified or NowPay handler chosen by payType. The animation on the loading image acts as a
 * busy flag that most click handlers check before ordering. Resuming with payType 2, 24 or 22
 * starts a main-looper handler that polls the order status.
 */
package com.galravex.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.adapter.PayListAdapter
import com.galravex.pay.alipay.AlipayManager
import com.galravex.pay.bean.PayBean
import com.galravex.pay.bean.PayListBean
import com.galravex.pay.bean.PayResponseBean
import com.galravex.pay.callback.PayCallback
import com.galravex.pay.nowpay.NowPayManager
import com.galravex.pay.request.PayRequest
import com.galravex.pay.request.PayStatusRequest
import com.galravex.pay.request.PayTypesRequest
import com.galravex.pay.unifyPay.UnifyPayManager
import com.galravex.pay.utils.ApkUtils
import com.galravex.pay.utils.PayWayConstants
import com.galravex.pay.utils.setOnFastClickListener
import com.galravex.pay.wechat.WechatPayWebActivity

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PayActivity : BaseActivity(), PayCallback {

    /**
     * Used only by the NOW_PAY branches of onPlaceOrder and released in onDestroy; it is created
     * at the end of onCreate, after the click listeners exist.
     */
    private var nowPayManager: NowPayManager? = null

    private lateinit var payRcy: RecyclerView

    /**
     * Whether this view has an animation attached is the busy flag: startProgressAnimation
     * attaches one, stopProgressAnimation clears it, and handlers treat animation == null as idle.
     */
    private lateinit var mIvLoading: ImageView
    private lateinit var mLoadAnim: Animation
    private lateinit var mTvGameInfo: TextView
    private lateinit var mTvPayMoney: TextView
    private lateinit var mTvPayMsg: TextView
    private lateinit var mIvAliPay: ImageView
    private lateinit var mIvWxchatPay: ImageView
    //花呗支付
    private lateinit var mIvHbPay: ImageView
    private lateinit var mIvback: ImageView

    private lateinit var qtPay: LinearLayout
    private lateinit var wxPay: LinearLayout
    private var payListAdapter: PayListAdapter? = null

    /**
     * Overwritten with the picked way before every onPlaceOrder call, then read again by the order
     * response, onResume and the status callbacks, so it always holds the last picked way.
     */
    private var payType = 1
    /**
     * Order number from the last successful order response, empty until then; the polling handler
     * always queries this value and the PayCallback methods delete this record.
     */
    private var order = ""

    /**
     * Counts status queries since the last onResume reset. Example: reset to 0, first query makes
     * 1 and a "fail" retries after 1000 ms, second makes 2 and retries, third makes 3 and stops
     * polling.
     */
    private var checkOrderNum = 0

    /**
     * Null when the intent has no "payBean" extra or it is not a PayBean; then the summary stays
     * as laid out and onPlaceOrder returns early.
     */
    private var mPayBean: PayBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // An intent carrying a data URI closes the activity, but finish() only schedules the
        // close, so super.onCreate and the setup below still run.
        val uri = intent?.data
        Log.e(TAG, "onCreate:url----- "+uri )
        if (uri != null) {
            finish()
        }
        super.onCreate(savedInstanceState)
        // The layout, views, drawables, animation and strings are all looked up by resource name
        // through ProxyUtils.
        setContentView(ProxyUtils.getLayout(this, "activity_pay"))
        // initView must run before initListener, because it creates payListAdapter and
        // initListener registers the grid listener through a safe call that would skip a null
        // adapter.
        initView()

        payTypes()
        initListener()

        nowPayManager = NowPayManager()

    }

    private fun initView() {
        payRcy = findViewById(ProxyUtils.getControl(this, "game_pay_rcy"))

        mIvLoading = findViewById(ProxyUtils.getControl(this, "pay_loading_view"))
        mLoadAnim = AnimationUtils.loadAnimation(this, ProxyUtils.getAnim(this, "xqhy_loading"))
        // A linear interpolator keeps the loading animation at constant speed instead of easing in
        // and out.
        mLoadAnim.interpolator = LinearInterpolator() //设置匀速旋转

        mTvGameInfo = findViewById(ProxyUtils.getControl(this, "tv_pay_game_info"))
        mTvPayMoney = findViewById(ProxyUtils.getControl(this, "tv_pay_money"))
        mTvPayMsg = findViewById(ProxyUtils.getControl(this, "tv_pay_msg"))
        mIvAliPay = findViewById(ProxyUtils.getControl(this, "iv_pay_ali"))
        mIvWxchatPay = findViewById(ProxyUtils.getControl(this, "iv_pay_wxchat"))
        mIvback = findViewById(ProxyUtils.getControl(this, "back"))

        qtPay = findViewById(ProxyUtils.getControl(this,"qt_pay"))
        wxPay = findViewById(ProxyUtils.getControl(this,"wx_pay"))
        mIvHbPay = findViewById(ProxyUtils.getControl(this, "iv_pay_hb"))

        mPayBean = intent.getSerializableExtra("payBean") as? PayBean
        mIvback.setImageDrawable(
                ResourcesCompat.getDrawable(
                        resources,
                        ProxyUtils.getDrawable(this, "xqhy_icon_close"),
                        null
                )
        )

        if (mPayBean != null) {
            // The format string receives server_name then role_name as its two arguments.
            mTvGameInfo.text = getString(
                    ProxyUtils.getString(
                            this,
                            "xqhy_pay_server_role_name"
                    ), mPayBean!!.server_name, mPayBean!!.role_name
            )
            mTvPayMoney.text = getString(ProxyUtils.getString(this, "xqhy_pay_money"), mPayBean!!.price)
            mTvPayMsg.text = mPayBean!!.props_name
        }

        // The adapter starts empty; payTypes fills it when the method list arrives.
        payListAdapter = PayListAdapter(this)
        payRcy.layoutManager = GridLayoutManager(this, 3)
        payRcy.adapter = payListAdapter
    }

    private fun startProgressAnimation() {
        mIvLoading.visibility = View.VISIBLE
        mIvLoading.startAnimation(mLoadAnim)
    }

    /**
     * Clearing the animation is what marks the screen idle again; hiding the view alone would
     * leave the click handlers refusing.
     */
    private fun stopProgressAnimation() {
        //清除旋转动画
        mIvLoading.clearAnimation()
        mIvLoading.visibility = View.GONE
    }

    private fun initListener() {
        // Back closes the screen only while idle; during a pending payment it shows a wait toast
        // instead.
        mIvback.setOnFastClickListener {
            if (mIvLoading.animation == null) {
                finish()
            } else {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_payment_wait_moment")))
            }
        }
        // Tapping this row swaps it out for the wxPay row.
        qtPay.setOnFastClickListener {
            qtPay.visibility = View.GONE
            wxPay.visibility = View.VISIBLE
        }
        mIvAliPay.setOnFastClickListener {
            if (mIvLoading.animation == null) {
                payType = PayWayConstants.PAY_ALI
                onPlaceOrder()
            } else {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_payment_wait_moment")))
            }
        }
        // This handler starts the loading animation before ordering; the Alipay and Huabei
        // handlers order without setting the busy flag first.
        mIvWxchatPay.setOnFastClickListener {
            if (mIvLoading.animation == null) {
                startProgressAnimation()
                payType = PayWayConstants.PAY_WXCHAT
                onPlaceOrder()
            } else {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_payment_wait_moment")))
            }
        }
        //花呗支付
        mIvHbPay.setOnFastClickListener {
            if (mIvLoading.animation == null) {
                payType = PayWayConstants.PAY_HUABEI
                onPlaceOrder()
            } else {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_payment_wait_moment")))
            }
        }
        // Maps each grid item's payWay to payType; the two NOW_PAY cases place the order without
        // checking the busy flag, and an unknown payWay does nothing.
        payListAdapter?.setListener(object : PayListAdapter.OnClickInterface {
            override fun onClick(position: Int, payWay: Int) {
                when (payWay) {
                    PayWayConstants.PAY_ALI -> {
                        if (mIvLoading.animation == null) {
                            payType = PayWayConstants.PAY_ALI
                            onPlaceOrder()
                        } else {
                            GMToastUtils.show(getString(ProxyUtils.getString(this@PayActivity, "xqhy_pay_payment_wait_moment")))
                        }
                    }
                    PayWayConstants.PAY_WXCHAT -> {
                        if (mIvLoading.animation == null) {
                            payType = PayWayConstants.PAY_WXCHAT
                            onPlaceOrder()
                        } else {
                            GMToastUtils.show(getString(ProxyUtils.getString(this@PayActivity, "xqhy_pay_payment_wait_moment")))
                        }
                    }
                    PayWayConstants.NOW_PAY_ALI -> {
                        //现在支付
                        payType = PayWayConstants.NOW_PAY_ALI
                        onPlaceOrder()
                    }
                    PayWayConstants.NOW_PAY_WXCHAT -> {
                        payType = PayWayConstants.NOW_PAY_WXCHAT
                        onPlaceOrder()
                    }
                    PayWayConstants.PAY_HUABEI -> {
                        if (mIvLoading.animation == null) {
                            payType = PayWayConstants.PAY_HUABEI
                            onPlaceOrder()
                        } else {
                            GMToastUtils.show(getString(ProxyUtils.getString(this@PayActivity, "xqhy_pay_payment_wait_moment")))
                        }
                    }
                    PayWayConstants.UNION_PAY_ALI_MIN -> {
                        if (mIvLoading.animation == null) {
                            payType = PayWayConstants.UNION_PAY_ALI_MIN
                            onPlaceOrder()
                        } else {
                            GMToastUtils.show(getString(ProxyUtils.getString(this@PayActivity, "xqhy_pay_payment_wait_moment")))
                        }
                    }
                    PayWayConstants.UNION_PAY_WECHAT_H5 -> {
                        if (mIvLoading.animation == null) {
                            payType = PayWayConstants.UNION_PAY_WECHAT_H5
                            onPlaceOrder()
                        } else {
                            GMToastUtils.show(getString(ProxyUtils.getString(this@PayActivity, "xqhy_pay_payment_wait_moment")))
                        }
                    }
                }
            }
        })


    }

    /**
     * Posts only the game id. A null or empty list returns early and leaves the grid as laid out;
     * a non-empty list shows the grid and hands the list to the adapter; a failed request hides
     * the grid.
     */
    private fun payTypes() {
        val request = PayTypesRequest()
        request.setCallback(object :
                BaseHttpRequest.Callback<ResponseBean<ArrayList<PayListBean>>>() {
            override fun onRequestSuccess(data: ResponseBean<ArrayList<PayListBean>>) {
                if (data.data == null || data.data!!.isEmpty()) {
                    return
                }
                payRcy.visibility = View.VISIBLE
                payListAdapter?.setData(data.data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.d(TAG, "" + data?.msg)
                payRcy.visibility = View.GONE
            }
        })
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["game_id"] = HttpConstant.SDK_GAME_ID
        request.sendPostRequest(params)
    }

    companion object {
        private const val TAG: String = "GMPAY"
        /**
         * Shared by all instances of this activity and replaced on every order; lateinit, so
         * reading it before the first onPlaceOrder throws UninitializedPropertyAccessException.
         */
        private lateinit var params: HashMap<String, Any?>
    }

    /**
     * 下单
     */
    private fun onPlaceOrder() {
        // Returns without touching the loading state, so a spinner started by the WeChat handler
        // keeps running.
        if (mPayBean == null) {
            Log.d(TAG, "payBean is null")
            return
        }

        // mutableMapOf returns a LinkedHashMap, which is a HashMap subclass, so this cast
        // succeeds; "pay_way" carries the picked payType.
        Companion.params = mutableMapOf<String, Any?>(
                "game_id" to mPayBean!!.game_id,
                "main_server_id" to mPayBean!!.main_server_id,
                "server_id" to mPayBean!!.server_id,
                "role_id" to mPayBean!!.role_id,
                "server_name" to mPayBean!!.server_name,
                "trade_no" to mPayBean!!.trade_no,
                "price" to mPayBean!!.price,
                "props_name" to mPayBean!!.props_name,
                "role_name" to mPayBean!!.role_name,
                "payplatform2cp" to mPayBean!!.payplatform2cp,
                "uid" to mPayBean!!.userId,
                "prodid" to mPayBean!!.prodid,
                "sdk_version" to 1,
                "scene" to 10,
                "role_level" to mPayBean!!.role_level,
                "job_id" to mPayBean!!.job_id,
                "job_name" to mPayBean!!.job_name,
                "pay_way" to payType
        ) as HashMap<String, Any?>
        // Copies the picked way into a shared static field, where any reader sees the most recent
        // pick.
        PayWayConstants.PAY_TYPE = payType
        val request = PayRequest()
        request.sendPostRequest(Companion.params)
        request.setCallback(object :
                BaseHttpRequest.Callback<ResponseBean<PayResponseBean>>() {
            override fun onRequestSuccess(data: ResponseBean<PayResponseBean>) {
                // The order number is stored and passed to GMPayManager before dispatch, so it is
                // reported even when the handler below does nothing.
                order = data.data.order_no.toString()
                // 将订单回传CP
                GMPayManager.payOrderSuccessCallback(order, payType)
                // Most branches need the order payload and silently skip when it is null; the
                // WeChat branch instead uses mWeb_url and referer.
                when (payType) {
                    // 支付宝、花呗
                    PayWayConstants.PAY_ALI, PayWayConstants.PAY_HUABEI -> {
                        data.data.order?.let {
                            aliHuaBeiPay(it, payType, order)
                        }
                    }
                    PayWayConstants.PAY_WXCHAT -> {
                        weChatH5(data.data.mWeb_url.toString(), data.data.referer.toString())
                    }
                    PayWayConstants.UNION_PAY_ALI_MIN -> {
                        data.data.order?.let { unionAliMin(it) }
                    }
                    PayWayConstants.UNION_PAY_WECHAT_H5 -> {
                        data.data.order?.let { unionWechatH5(it) }
                    }

                    PayWayConstants.NOW_PAY_ALI -> {
                        // init, then pay, then setNowPayCallback, so results come back to
                        // payResultSuccess or payResultError on this activity.
                        nowPayManager?.init(this@PayActivity)
                        nowPayManager?.pay(data.data.order, payType, order)
                        nowPayManager?.setNowPayCallback(this@PayActivity)

                    }

                    PayWayConstants.NOW_PAY_WXCHAT -> {
                        nowPayManager?.init(this@PayActivity)
                        nowPayManager?.payWeChatH5(data.data.order, payType, order)
                        nowPayManager?.setNowPayCallback(this@PayActivity)

                    }
                }
                // Local time in 24-hour form, year-month-day then hours:minutes:seconds, using the
                // device's default locale.
                val time = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                ).format(Date())
                // Records the order after dispatch whatever the branch, so the pending record
                // stays until a PayCallback result or a successful status poll deletes it.
                PayOrderSql.insert(order, time, mPayBean!!.prodid, mPayBean!!.price)
            }

            // A failure with no response body does nothing, leaving the screen open; otherwise the
            // message is reported, toasted, the spinner stopped and the screen closed.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                if (data != null) {
                    GMPayManager.payOrderErrorCallback(data.msg)
                    GMToastUtils.show(data.msg)
                    stopProgressAnimation()
                    finish()
                }
            }
        })
    }


    /**
     * 阿里相关
     */
    private fun aliHuaBeiPay(order: String, payType: Int, orderId: String) {
        // The callback is set before pay so the result reaches payResultSuccess or payResultError.
        AlipayManager.setCallback(this)
        AlipayManager.pay(this, order, payType, orderId)
    }

    /**
     * 微信H5
     */
    private fun weChatH5(webUrl: String, referer: String) {
        // With the package installed, the web activity gets the URL and referer as extras and the
        // spinner is stopped so this screen is idle on return; otherwise a toast is shown and the
        // screen closes.
        when (ApkUtils.checkIsInstall(this, "com.tencent.mm")) {
            true -> {
                val intent =  Intent(this, WechatPayWebActivity::class.java).apply {
                    putExtra("URL", webUrl)
                    putExtra("referer",referer)
                }
                startActivity(intent)
                stopProgressAnimation()
            }
            false -> {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_wechat_not_installed")))
                stopProgressAnimation()
                finish()

            }
        }
    }

    /**
     * 联动微信小程序支付
     */
    private fun unionWechatH5(order: String) {
        // The package name to check comes from a string resource, unlike weChatH5, which checks a
        // literal package name.
        when (ApkUtils.checkIsInstall(this, getString(ProxyUtils.getString(this, "xqhy_pay_wechat_package")))) {
            true -> {
                UnifyPayManager.unifyWeChatH5(this, order)
                stopProgressAnimation()
            }
            false -> {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_wechat_not_installed")))
                stopProgressAnimation()
                finish()
            }
        }
    }

    /**
     * 联动阿里小程序支付
     */
    private fun unionAliMin(order: String) {
        // Same flow as unionWechatH5, with its own package string and not-installed toast.
        when (ApkUtils.checkIsInstall(this, getString(ProxyUtils.getString(this, "xqhy_pay_alipay_package")))) {
            true -> {
                UnifyPayManager.unifyAlipayMIN(this, order)
                stopProgressAnimation()
            }
            false -> {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_alipay_not_installed")))
                stopProgressAnimation()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Polling restarts on every resume while payType is one of these three values; resetting
        // checkOrderNum gives each return three "fail" answers, and the first query waits 500 ms.
        if (payType == 2 || payType == 24 || payType == 22) {
            Log.e(TAG, "onResume: 开始查询支付结果")
            startProgressAnimation()
            checkOrderNum = 0
            weakHandler.sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun onDestroy() {
        // Dropping queued messages stops further status queries from being sent after destroy.
        nowPayManager?.onDestroy()
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The counter is incremented before the request, so the third call sees 3 when its answer
     * arrives.
     */
    private fun checkOrderStatus(orderId: String) {
        checkOrderNum++
        val request = PayStatusRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<PayResponseBean>>() {
            override fun onRequestSuccess(data: ResponseBean<PayResponseBean>) {
                // Only "success" and "fail" are handled; any other status schedules nothing, so
                // polling stops there.
                if (data.data.status == "success") {
                    GMPayManager.paySuccessCallback(payType, orderId)
                    PayOrderSql.delete(orderId)
                    weakHandler.removeCallbacksAndMessages(null)
                    // The screen closes only when the answer belongs to the current order, not an
                    // earlier one.
                    if (orderId == order) {
                        finish()
                    }
                    Log.d(TAG, "query pay success $orderId")

                } else if (data.data.status == "fail") {
                    // Retries stop at the third "fail"; the error is reported only if the order is
                    // still current.
                    if (checkOrderNum >= 3) {
                        weakHandler.removeCallbacksAndMessages(null)
                        stopProgressAnimation()
                        if (orderId == order) {
                            val msg = getString(ProxyUtils.getString(this@PayActivity, "xqhy_pay_fail"))
                            GMPayManager.payErrorCallback(msg)

                            finish()
                        }
                    } else {
                        weakHandler.sendEmptyMessageDelayed(0, 1000)
                    }
                    Log.d(TAG, "query pay  fail$orderId")
                }
            }

            // A failed request is not retried; when it carries a message, the error is reported
            // and the screen closes.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.d(TAG, "Order interface query failed")
                data?.msg?.let {
                    GMPayManager.payErrorCallback(it)
                    finish()
                }
            }
        })
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["order_no"] = orderId
        request.sendPostRequest(params)
    }

    /**
     * Called back by the Alipay and NowPay managers; drops the current order's pending record and
     * closes the screen.
     */
    override fun payResultSuccess() {
        PayOrderSql.delete(order)
        finish()
        Log.d(TAG, "pay success $order")
    }

    override fun payResultError() {
        PayOrderSql.delete(order)
        finish()
        Log.d(TAG, "pay fail $order")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e(TAG, "onNewIntent: ")
    }


    /**
     * Created on first use, by onResume or onDestroy.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    /**
     * Holds the activity weakly, so a queued message does not keep it alive; a collected activity
     * makes the message a no-op. Every message queries the current order, whatever its what value.
     */
    class WeakReferenceHandler(obj: PayActivity) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<PayActivity> = WeakReference(obj)

        override fun handleMessage(msg: Message) {
            val payActivity = mRef.get() ?: return
            payActivity.checkOrderStatus(payActivity.order)
        }
    }

}
