/*
 * Holds process-wide mutable configuration as public static fields: app and game identifiers, the
 * signing key, third-party keys and tag strings, and base URLs for the service hosts.
 * BaseHttpRequest.addParams reads several of these on every call, and HttpManager.init reads
 * baseURL once. None of the fields are final, so a new value takes effect for requests built after
 * it is assigned.
 */
package com.galravex.lib.network.net;

public class HttpConstant {
    public static String SDK_TRIPARTITE="";             //SDK的第三方列表
    /**
     * Used as the HMAC-SHA1 key when addParams signs request parameters.
     */
    public static String SDK_SHA1Key  = "";                                       //对外秘钥
    /**
     * SDK_PACK_NAME, SDK_GAME_ID and SDK_CHANNEL_ID are sent by addParams as package_name, game_id
     * and channel_id.
     */
    public static String SDK_PACK_NAME = "";
    public static String SDK_GAME_ID = "";
    /**
     * Sent as is_ad_bag by addParams; it is "1" unless reassigned.
     */
    public static String SDK_IS_BAG="1";
    public static String SDK_CHANNEL_ID="";
    /**
     * Sent as the top-level appid by addParams; the nested device info carries a separate appid
     * taken from SDKConstant.
     */
    public static String SDK_APPID="";

    public static String SDK_PARAMS_SIGN = "";

    /**
     * With no initializer, SWITCH starts at 0 and LAUNCH_MODEL at false.
     */
    public static int    SWITCH;
    public static String SDK_AGREEMENT_TIME = "";
    public static String JAVA_VERSION=   "v1";

    //用户协议页面
    public static String SDK_USER_PRIVACY = "";
    //用户隐私保护指引页面
    public static String SDK_RESIGN_PRIVACY = "";
    //儿童隐私
    public static String SDK_CHILDREN_PRIVACY = "";
    //第三方信息列表
    public static String SDK_SHARE_LIST = "";
    //用户协议地址
    public static String protocol = "";
    //相关的页面
    public static String user_privacy = "https://privacy.gamesdk.example/Privacy.html?game_id=2"; //用户协议
    public static String user_resign_privacy = "https://privacy.gamesdk.example/register.html?game_id=2"; //用户隐私保护指引
    public static String children_privacy = "https://privacy.gamesdk.example/children.html?game_id=2";//儿童隐私
    public static String third_list_privacy = "https://privacy.gamesdk.example/tripartite.html?game_id=2";//第三方信息
    /**
     * Sent as promote_id by addParams; it is "0" unless reassigned.
     */
    public static String SDK_PROMOTE_ID = "0";
    public static String GAT_TRIPARTITE = "guangdiantong";      // 广点通
    public static String UMENG_TRIPARTITE = "umeng";            // 友盟
    public static String MONITOR_TRIPARTITE = "kuaishou";      // 快手
    public static String TIKTOK_TRIPARTITE = "juliang";  // 海外的巨量
    public static String TRACKING_TRIPARTITE = "reyun";  // 海外的热云

    /**
     * HttpManager.init passes this value to HttpRequestManager once, so later changes do not reach
     * that registration.
     */
    public static String baseURL = "https://user.gamesdk.example"; //user 用户中心
    //支付 域名
    public static String baseURL_pay = "https://pay.gamesdk.example"; //user 支付中心
    public static String Ali_SECURITY = "https://security.gamesdk.example";//支付宝环境
    public static String baseURL_union_pay = "https://unionpay.paysdk.example";//银联支付
    public static String voiceUrl = "https://api.gamebox.example";
    public static String appraisalUrl = "https://api.stats.example";
    /**
     *  统计的url
     */
   public static String statisticsUrl = "https://log.stats.example";

    /**
     *  统计的备用url
     */
    public static String statisticsBackUpUrl = "http://203.0.113.10:10240";

    /**
     * 监控接口
     */
    public static String trackUrl = "http://test.monitor.gamebox.example";

    /**
     * 游戏昵称
     */
    public static String SDK_KS_NAME="";
    /**
     *   快手渠道
     */
    public static String SDK_KS_CHANNEL="";

    /**
     *   快手 key
     */
    public static String SDK_KS_KEY="";

    /**
     *   巨量渠道
     */
    public static String SDK_JL_CHANNEL="";

    /**
     *   巨量 key
     */
    public static String SDK_JL_KEY="";

    //广点通id：
    public static String SDK_GDT_ID="";
    //广点通key：
    public static String SDK_GDT_KEY="";

    public static String YIDUN_KEY="";             // 易盾 key 值
    public static String LOGIN_ID="";              // 一键登录标识

    /**
     * 热云 key
     */
    public static String SDK_RY_KEY="";

    /**
     * 热云渠道
     */
    public static String SDK_RY_CHANNEL="";

    /**
     * UM_KEY
     */
    public static String SDK_UM_KEY="";

    /**
     * um_channel_id
     */
    public static String SDK_UM_CHANNEL="";

    /**
     * IMEI
     */
    public static String IMEI="";

    //发票的h5地址
    public static String INVOICE_H5_URL="";

    public static boolean LAUNCH_MODEL;

    public static String SDK_READ_IMEI = "";
}
