/*
 * Handles the identifier callback delivered through a dynamic proxy and records the result in
 * OAIDConstants. invoke picks the supplier argument according to the SDK generation and reads
 * getOAID and isSupported from it by reflection. It then either stores a valid id and passes it to
 * the callback, or clears the id and sets an error message. Every failure is caught and logged,
 * and invoke returns null.
 */
package com.galravex.lib.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.util.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InvocationHandlerHelper implements InvocationHandler {

    private static final String TAG = "OaidHelper--->";
    private Context mContext;
    /**
     * Decides which argument position holds the supplier object.
     */
    private OaidVar oaidVar;
    private OaidHelper.OAIDGotCallback mOaidGotCallback;

    public InvocationHandlerHelper(Context context, OaidVar oaidVar,OaidHelper.OAIDGotCallback oaidGotCallback) {
        this.mContext = context;
        this.oaidVar = oaidVar;
        this.mOaidGotCallback = oaidGotCallback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] objects) throws Throwable {

        try {

            Object idSupplier;
            if (oaidVar == OaidVar.V26_) {  //版本1.0.26以上
                // The V26_ generation passes the supplier as the first argument; every other
                // generation passes it second.
                idSupplier = objects[0];
            } else {
                idSupplier = objects[1];
            }
            Class<?> cls = idSupplier.getClass();

            String oaid =  (String)cls.getMethod("getOAID").invoke(idSupplier);
            boolean isSupported = (Boolean)cls.getMethod("isSupported").invoke(idSupplier);
            try {
                cls.getMethod("isLimited").invoke(idSupplier);
            }catch (Exception ee){
            }
            // isSupportOaid is set from the supplier before the value check, so it is recorded
            // even when the id is rejected.
            OAIDConstants.isSupportOaid = isSupported;
            Log.e(TAG, "获取OAID:" +oaid +",isSupported:" +isSupported);

            String oaidStr = StringUtil.filter(oaid);

            // Validity is judged on the filtered string, but the unfiltered oaid is what gets
            // stored.
            if(!TextUtils.isEmpty(oaidStr) && !"0".equals(oaidStr) && !"0-".equals(oaidStr)){
                OAIDConstants.OAID = oaid;
                if(mOaidGotCallback != null){
                    mOaidGotCallback.receiveOAID(OAIDConstants.OAID);
                }
            }else{

                SDKConstant.INSTANCE.setOAID_ERROR("code:10007,msg:oaid值异常,"+oaid);
                // On a rejected value the stored OAID is cleared and the callback is not called.
                OAIDConstants.OAID = "";
            }
        } catch (Throwable e) {
            SDKConstant.INSTANCE.setOAID_ERROR("code:10008,msg:获取oaid失败 in callback,"+ e.getMessage());
            Log.e(TAG, "获取oaid失败 in callback :" + e.getMessage());
        }
        return null;
    }
}
