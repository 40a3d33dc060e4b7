/*
 * Account settings screen with three actions: account deletion, back, and the invoice helper.
 * Tapping deletion starts a loading spinner, registers this activity on SDKLoginManager and hands
 * off to an external callback. That outside code later calls checkAccountLogOff. It stops the
 * spinner on the UI thread and reads SDKLoginManager.logOffCode. Depending on the code, it opens
 * AccountLogOffActivity, shows a confirmation dialog or shows a toast. The dialog holder is built
 * once and reused, and its OK handler reads logOffCode again when the button is pressed.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.widget.dialog.BaseDialogHolder

class MoreActivity : BaseActivity() {
	private lateinit var ivBack: ImageView
	private lateinit var tvAccountLogOff: TextView
	private lateinit var invoiceHelperTv: TextView
	/**
	 * Created on the first dialog and reused afterwards, so its callback is registered only once.
	 */
	private var basicDialogHolder: BaseDialogHolder? = null

	//正在加载的进度条
	private lateinit var mIvLoading: ImageView

	//加载的动画
	private lateinit var mLoadAnim: Animation


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(ProxyUtils.getLayout(this, "activity_more"))

		initview()
		initListener()


	}

	private fun initview() {
		tvAccountLogOff = findViewById(ProxyUtils.getControl(this, "tv_accountLogOff"))
		ivBack = findViewById(ProxyUtils.getControl(this, "iv_back"))
		invoiceHelperTv = findViewById(ProxyUtils.getControl(this, "invoiceHelperTv"))

		//初始化动画框 进度条需要的动画
		mIvLoading = findViewById(ProxyUtils.getControl(this,"iv_auto_login_progressbar"))
		//加载动画的效果
		mLoadAnim = AnimationUtils.loadAnimation(this, ProxyUtils.getAnim(this, "xqhy_loading"))
		// A linear interpolator keeps the loading animation at an even rate instead of easing at
		// the start and end of each cycle.
		mLoadAnim.interpolator = LinearInterpolator()

	}

	private fun initListener() {
		//注销账号
		tvAccountLogOff.setOnFastClickListener {
			// If no callback is registered, the tap does nothing: no spinner and no deletion
			// check.
			SDKLoginManager.clickAccountLogOffCallback?.let {
				//先启动进度框 动画
				startProgressAnimation()
					// Stored before the callback runs so the external handler can reach this
					// instance and call checkAccountLogOff on it.
					SDKLoginManager.currentMoreActivity = this
					it.clickAccountLogOff()
			}
		}

		//返回
		ivBack.setOnFastClickListener {
			finish()
		}

		//发票助手
		invoiceHelperTv.setOnFastClickListener {

			// isEmpty counts both null and an empty string as a missing URL, so the helper screen
			// only opens once a URL exists.
			if (!TextUtils.isEmpty(HttpConstant.INVOICE_H5_URL)) {
				startActivity(Intent(this@MoreActivity, InvoiceHelperActivity::class.java))
			} else {
				GMToastUtils.show("未获取到发票助手URL,请稍后再试")
			}
		}
	}

	/**
	 * 供外界回调使用：检查账号注销结果
	 */
	fun checkAccountLogOff() {

		//在主线程停止进度条动画并处理结果
		this@MoreActivity.runOnUiThread{
			// The spinner is stopped for every code, including codes that no branch matches, which
			// leave nothing else on screen.
			stopProgressAnimation()

			val logOffCode = SDKLoginManager.logOffCode
			// Example: code 2 shows the amount warning, and pressing OK then continues exactly as
			// code 0 would; code 1 shows its dialog, but OK does nothing further.
			when (logOffCode) {
				0 -> {//表示成功
					if (SDKLoginManager.isPlaying) {//当前在游戏中，弹框询问
						val msgStr = getString(ProxyUtils.getString(this, "str_account_logOff_toast"))
						showLogOffDialog(msgStr)
					} else {
						val intent = Intent(this, AccountLogOffActivity::class.java)
						startActivity(intent)
					}
				}
				1 -> {//存在交易无法注销
					val msgStr = getString(ProxyUtils.getString(this, "str_account_logOffNot_transaction"))
					showLogOffDialog(msgStr)
					Log.e(SDKConstant.SDK_TAG, "当前账号存在交易无法注销")
				}
				2 -> {//充值金额大于10w
					val msgStr = getString(ProxyUtils.getString(this, "str_account_logOff_amount_toast"))
					showLogOffDialog(msgStr)
					Log.e(SDKConstant.SDK_TAG, "当前账号充值金额大于10w")
				}
				-1 -> {
					GMToastUtils.show("检查账号注销异常，请稍后重试")
					Log.e(SDKConstant.SDK_TAG, "检查账号注销异常错误")
				}
			}
		}
	}

	private fun showLogOffDialog(msgStr: String) {
		if (basicDialogHolder == null) {
			basicDialogHolder = BaseDialogHolder(this)
			basicDialogHolder!!.setDialogHolderCallback(object : BaseDialogHolder.DialogHolderCallback {
				override fun onHandleCallback(isOkBtn: Boolean) {
					if (isOkBtn) {
						val logOffCode = SDKLoginManager.logOffCode
						// logOffCode is read at click time, not when the holder was created, so
						// the reused callback always acts on the latest check.
						if (logOffCode == 0 || logOffCode == 2) {//表示成功或充值金额较大
							if (SDKLoginManager.isPlaying) {//当前在游戏中，点击确认
								SDKLoginManager.exitGameRequestLogOffCallback?.exitGameRequestLogOff()
								Log.e(SDKConstant.SDK_TAG, "当前游戏中，确认注销")
							} else {//当前非游戏中
								Log.e(SDKConstant.SDK_TAG, "当前非游戏中，确认注销")
								//前往注销页面
								startActivity(Intent(this@MoreActivity, AccountLogOffActivity::class.java))
							}
						}
					}
				}
			})
		}
		// The same holder is shown again with the new message on each call.
		basicDialogHolder?.show(msgStr)
	}

	/**
	 * 启动进度条 显示加载中
	 */
	private fun startProgressAnimation() {
		mIvLoading.visibility = View.VISIBLE
		mIvLoading.startAnimation(mLoadAnim)
	}

	/**
	 * 结束进度条
	 */
	private fun stopProgressAnimation() {
		mIvLoading.clearAnimation()
		mIvLoading.visibility = View.GONE
	}

	/**
	 * Clearing the animation here keeps the spinner from running on if the screen closes while a
	 * check is still pending.
	 */
	override fun onDestroy() {
		super.onDestroy()
		//清除动画
		stopProgressAnimation()
	}
}
