/*
 * Shows payment methods in a RecyclerView and reports taps on their icons. setData copies the
 * given list and refreshes every row. onBindViewHolder maps each pay_way to an icon, hides rows
 * whose method it does not know, and can start a row collapsed behind a "more" label. The listener
 * set through setListener receives the bound position and pay_way when an icon is tapped.
 */
package com.galravex.pay.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayListBean
import com.galravex.pay.utils.PayWayConstants

class PayListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 数据列表
     */
    private var mData: ArrayList<PayListBean>? = null

    /**
     * While this is null, icon taps are ignored.
     */
    var onClickInterface: OnClickInterface? = null

    /**
     * 创建holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view =
            inflater.inflate(ProxyUtils.getLayout(context, "game_sdk_pay_list_item"), parent, false)
        return PayListViewHolder(view)
    }

    /**
     * 绑定，填充数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards the !! below; with no data, getItemCount already reports 0 rows.
        if (mData == null || mData!!.isEmpty()) {
            return
        }

        val bean = mData!![position]
        // Several pay_way values share one drawable name; for example, NOW_PAY_WXCHAT and
        // PAY_WXCHAT both give xqhy_icon_wxchat.
        val icon = when (bean.pay_way) {
            PayWayConstants.PAY_ALI, PayWayConstants.NOW_PAY_ALI, PayWayConstants.UNION_PAY_ALI_MIN -> "xqhy_icon_ali"
            PayWayConstants.PAY_WXCHAT, PayWayConstants.NOW_PAY_WXCHAT, PayWayConstants.UNION_PAY_WECHAT_H5 -> "xqhy_icon_wxchat"
            PayWayConstants.PAY_HUABEI -> "hb_logo"
            else -> {
                // 未知支付方式不显示：复用的行不能留着上一项的图标、文字和点击
                holder.itemView.visibility = View.INVISIBLE
                return
            }
        }
        // Restores a recycled row that was hidden the last time it showed an unknown method.
        holder.itemView.visibility = View.VISIBLE

        if (holder is PayListViewHolder) {
            // A folding value of 1 starts the row collapsed. The value is read from the bean on
            // every bind, so an expanded row collapses again when it is rebound.
            if (bean.folding == 1) {
                holder.gameGroup.visibility = View.INVISIBLE
                holder.gameTvPayMore.visibility = View.VISIBLE
            } else {
                holder.gameGroup.visibility = View.VISIBLE
                holder.gameTvPayMore.visibility = View.GONE
            }

            holder.gameImgPayIcon.setImageResource(ProxyUtils.getDrawable(context, icon))

            // 填充文字
            holder.gameTvPayName.text = bean.main_title

            // An empty sub_title removes the line from the layout instead of leaving a blank gap.
            if (bean.sub_title.isEmpty()) {
                holder.gameTvPayTitle.visibility = View.GONE
            } else {
                holder.gameTvPayTitle.visibility = View.VISIBLE
            }
            holder.gameTvPayTitle.text = bean.sub_title

            // Expanding changes only the views, not the bean.
            holder.gameTvPayMore.setOnClickListener {
                holder.gameGroup.visibility = View.VISIBLE
                holder.gameTvPayMore.visibility = View.GONE
            }

            // Only the icon is clickable, and it reports the position captured at bind time.
            holder.gameImgPayIcon.setOnClickListener {
                onClickInterface?.onClick(position, bean.pay_way)
            }
        }
    }

    /**
     * @return 返回Item条数
     */
    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<PayListBean>) {
        // Clearing the previous list never touches the caller's list, because mData only ever
        // holds a copy made here.
        mData?.clear()
        // 保存副本：调用方的列表不被清空，再次传入同一列表也能显示
        mData = ArrayList(data)
        // Redraws every row.
        notifyDataSetChanged()
    }

    fun setListener(onClickInterface: OnClickInterface?) {
        this.onClickInterface = onClickInterface
    }

    /**
     * ViewHolder 类
     */
    inner class PayListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        // 图标
        var gameImgPayIcon: ImageView = itemView.findViewById(
            ProxyUtils.getControl(context, "img_pay_icon")
        )

        // 支付类型
        var gameTvPayName: TextView = itemView.findViewById(
            ProxyUtils.getControl(context, "tv_pay_name")
        )

        // 描述
        var gameTvPayTitle: TextView = itemView.findViewById(
            ProxyUtils.getControl(context, "tv_pay_title")
        )

        // 点击展开
        var gameTvPayMore: TextView = itemView.findViewById(
            ProxyUtils.getControl(context, "tv_pay_more")
        )

        // 分组
        var gameGroup: Group = itemView.findViewById(
            ProxyUtils.getControl(context, "game_group")
        )
    }

    /**
     * Receives the adapter position and the pay_way of the tapped entry.
     */
    interface OnClickInterface {
        fun onClick(position: Int, payWay: Int)
    }
}
