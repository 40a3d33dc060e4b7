/*
 * Fetches the device OAID when run is called, and records results or error messages in
 * OAIDConstants and SDKConstant. It tries a reflection-loaded identifier SDK first and a bundled
 * source implementation second. run skips emulators, loads an optional native library, then probes
 * class names to choose an OaidVar generation: V13_V21 for the older listener package, V26_ if
 * MdidSdkHelper has InitCert, and V22_V25 otherwise. When both the listener and helper classes
 * exist, it registers a proxy listener through InitSdk; otherwise getSelfOaid queries the source
 * implementation. On the proxy path the OAIDGotCallback is read when the proxy is built, so it
 * must be set before run.
 */
package com.galravex.lib.oaid;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.util.EmulatorUtils;
import com.galravex.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidHelper implements Runnable {

    private Context mContext;
    private String mFileName;
    private OAIDGotCallback oaidGotCallback;
    private static final String TAG = "OaidHelper--->";
    private static OaidHelper oaidInstance;
    /**
     * Lazily created singleton: the context passed on the first call is kept, and contexts passed
     * later are ignored.
     */
    public static OaidHelper getInstance(Context context) {
        if(oaidInstance == null){
            oaidInstance = new OaidHelper(context);
        }
        return oaidInstance;
    }

    private OaidHelper(Context context) {
        mContext = context;
        // The certificate asset is named after the package, for example com.example.app.cert.pem.
        mFileName = mContext.getPackageName() + ".cert.pem";
    }

    @Override
    public void run() {

        if (mContext == null) {
            Log.e(TAG, "context is null! app may be destroyed");
            return;
        }

        // 模拟器检测
        if(EmulatorUtils.isEmulator()){
            SDKConstant.INSTANCE.setOAID_ERROR("code:10000,msg:模拟器不支持");
            if(oaidGotCallback != null){
                // On an emulator the callback still fires, with whatever OAID is currently stored.
                oaidGotCallback.receiveOAID(OAIDConstants.OAID);
            }
            return;
        }

        // 加载so库
        String soName = new SoChecker().checkSo(mContext);
        if(!TextUtils.isEmpty(soName)){
            // A library is loaded only when SoChecker returns a non-empty name.
            System.loadLibrary(soName);
        }

        Class<?> callback = null;
        Class<?> sdk = null;


        // 设备oaid类型
        OaidVar oaidVar = OaidVar.V22_V25;


        try {
            // The newer listener package keeps the V22_V25 default. Falling back to the older
            // package marks V13_V21, and if neither class exists, callback stays null.
            callback = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        }
        catch (Exception e){
            try {
                callback = Class.forName("com.bun.supplier.IIdentifierListener");
                oaidVar = OaidVar.V13_V21;
            } catch (ClassNotFoundException e1) {
            }
        }
        try {
            sdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdk != null) {
            try {

                Method method = sdk.getMethod("InitCert",Context.class, String.class);
                if (method != null) {
                    // Any helper exposing InitCert is treated as V26_, overriding the earlier
                    // choice, and the PEM text is passed to it. A missing method leaves the
                    // earlier choice unchanged without recording an error.
                    oaidVar = OaidVar.V26_;
                    method.invoke(null, mContext, loadPemFromAssetFile(mContext, mFileName));
                }
            }catch (IllegalAccessException e){
                Log.e(TAG, e.getMessage() + " oaid读取证书失败");
                SDKConstant.INSTANCE.setOAID_ERROR("code:10002,msg:oaid读取证书失败,"+ e.getMessage());
            }
            catch (NoSuchMethodException e){
            }
            catch (InvocationTargetException e) {
                SDKConstant.INSTANCE.setOAID_ERROR("code:10003,msg:oaid读取证书失败,"+ e.getMessage());
                Log.e(TAG, e.getMessage() + " oaid读取证书失败");
            }

        }

        // Without both the listener and helper classes, the source path in getSelfOaid is used
        // instead.
        if (callback != null && sdk != null) {

            try {

                // The older generation needs JLibrary.InitEntry called before InitSdk.
                if (oaidVar == OaidVar.V13_V21) {
                    Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
                    Method initEntry = jLibrary.getMethod("InitEntry", Context.class);
                    initEntry.invoke(null, mContext);
                }

                // 动态代理，设置回调
                Object instance = Proxy.newProxyInstance(callback.getClassLoader(),
                        new Class[]{callback},
                        new InvocationHandlerHelper(mContext,oaidVar,getOaidGotCallback()));
                //手动注册的方法
                int code;
                // The three-argument InitSdk is tried first. Any failure, including a missing
                // method, falls back to the six-argument overload with every flag set to true.
                try{
                       /*
                        * 1008611：不支持的设备厂商
                        * 1008612：不支持的设备
                        * 1008613：加载配置文件出错
                        * 1008614：获取接口是异步的，结果会在回调中返回
                        * 1008615：sdk调用出错
                        * 1008616：证书未初始化或证书无效
                        *
                        * other：其他情况出错
                        */

                    Method method = sdk.getMethod( "InitSdk",Context.class, boolean.class,callback);
                    code = (int) method.invoke(null, mContext,true, instance);
                } catch (Exception e ) {

                    Method method = sdk.getMethod( "InitSdk",Context.class, boolean.class,boolean.class,boolean.class,boolean.class,callback);
                    code = (int) method.invoke(null, mContext,true, true, true, true, instance);
                }

                // The generation is recorded whatever code InitSdk returns.
                OAIDConstants.OAID_VERSION = oaidVar +"";
                // Only 1008614 and 1008610 leave the error message unset. In the asynchronous case
                // the OAID arrives later through the proxy handler.
                if(code == 1008612){
                    SDKConstant.INSTANCE.setOAID_ERROR("code:"+ code+",msg:不支持的设备");
                    Log.e(TAG, "不支持的设备");
                }else if(code == 1008613){
                    SDKConstant.INSTANCE.setOAID_ERROR("code:"+ code+",msg:加载配置文件出错");
                    Log.e(TAG, "加载配置文件出错");
                }else if(code == 1008611){
                    SDKConstant.INSTANCE.setOAID_ERROR("code:"+ code+",msg:不支持的设备厂商");
                    Log.e(TAG, "不支持的设备厂商");
                }else if(code == 1008615){
                    SDKConstant.INSTANCE.setOAID_ERROR("code:"+ code+",msg:sdk调用失败");
                    Log.e(TAG, "sdk调用失败");
                }else if(code == 1008616){
                    SDKConstant.INSTANCE.setOAID_ERROR("code:"+ code+",msg:证书未初始化或证书无效");
                    Log.e(TAG, "证书未初始化或证书无效");
                }else if(code == 1008614){
                    Log.i(TAG, "调用成功，获取接口是异步的");
                }
                else if(code == 1008610){
                    Log.i(TAG, "oaid 调用成功，获取接口是同步的");
                }
                else {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:"+ code+",msg:unknown code of msa init");
                    Log.e(TAG, "unknown code of msa init:" + code);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure during registration, including both InitSdk overloads failing, ends
                // here with a single generic error.
                SDKConstant.INSTANCE.setOAID_ERROR("code:10004,msg:初始化InitSdk代码执行异常");
            }
        } else {
            // oaid source sdk
            getSelfOaid();
        }
    }

    public void getSelfOaid(){
        // Replaces any earlier isSupportOaid with the source implementation's answer.
        boolean supported = DeviceIDManager.supportedOAID(mContext);
        OAIDConstants.isSupportOaid = supported;
        if (supported) {
            DeviceIDManager.getOAID(mContext, new IGetter() {
                @Override
                public void onOAIDGetComplete(String s) {
                    String oaidStr = StringUtil.filter(s);
                    // Same acceptance rule as the proxy handler: the filtered value is checked,
                    // but the raw value is stored.
                    if(!TextUtils.isEmpty(oaidStr) && !"0".equals(oaidStr) && !"0-".equals(oaidStr)){
                        OAIDConstants.OAID = s;
                    }else{

                        SDKConstant.INSTANCE.setOAID_ERROR("code:10005,msg:source oaid值异常,"+s);
                        OAIDConstants.OAID = "";
                    }

                    // Marks the source path with OaidVar.NONE, even when the value was rejected.
                    OAIDConstants.OAID_VERSION = OaidVar.NONE +"";
                    Log.i(TAG, "source,OAID:" + s);
                    // Unlike the proxy handler, this callback fires after a rejection too, passing
                    // the cleared empty OAID.
                    if(oaidGotCallback != null){
                        oaidGotCallback.receiveOAID(OAIDConstants.OAID);
                    }
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:10006,msg:source oaid错误,"+ e);
                    Log.e(TAG, "source,onOAIDGetError:" + e);
                    if(oaidGotCallback != null){
                        // On error the stored OAID is left as it was and passed to the callback
                        // unchanged.
                        oaidGotCallback.receiveOAID(OAIDConstants.OAID);
                    }
                }
            });
        }else{
            Log.e(TAG, "source,oaid is not supported" );
            // Even when the device is unsupported, the callback fires with the currently stored
            // OAID.
            SDKConstant.INSTANCE.setOAID_ERROR("code:10001,msg:source oaid is not supported");
            if(oaidGotCallback != null){
                oaidGotCallback.receiveOAID(OAIDConstants.OAID);
            }
        }
    }

    /**
     * Reads the asset line by line and ends every line with a newline, so a file without a
     * trailing newline gains one. A missing or unreadable asset returns an empty string.
     */
    public static String loadPemFromAssetFile(Context activity, String fileName) {
        AssetManager am = activity.getAssets();
        try (InputStream is = am.open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            for (String line = null; (line = br.readLine()) != null; ) {
                builder.append(line).append("\n");
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * 获取oaid的回调接口
     */
    public interface OAIDGotCallback{
        void receiveOAID(String oaid);
    }

    /**
     * Read when run builds the proxy listener, so a callback set after that call does not reach
     * the proxy path.
     */
    public OAIDGotCallback getOaidGotCallback() {
        return oaidGotCallback;
    }

    public void setOaidGotCallback(OAIDGotCallback oaidGotCallback) {
        this.oaidGotCallback = oaidGotCallback;
    }
}
