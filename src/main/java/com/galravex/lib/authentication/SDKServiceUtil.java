/*
 * Finds optional module implementations at runtime by fixed class name, so this library needs no
 * compile-time reference to them. Each getter loads its class, creates it with the no-argument
 * constructor, casts it to the module interface and caches it in a static field. Any failure is
 * swallowed and the getter returns null, for example when the module is absent, so callers must
 * check for null. Because the field stays null after a failure, the lookup is tried again on the
 * next call. All five getters follow this same pattern.
 */
package com.galravex.lib.authentication;

public class SDKServiceUtil {

    static LoginModuleInterface loginModuleInterface;
    static TrackModuleInterface trackModuleInterface ;
    static SecurityModuleInterface securityModuleInterface ;
    static TripartiteModuleInterface tripartiteModuleInterface ;
    static PayModuleInterface payModuleInterface ;


    public static LoginModuleInterface getLoginService() {
        if (loginModuleInterface == null) {
            try {
                // A class that exists but does not implement the interface fails the cast; that
                // exception is caught here too and the result is null.
                loginModuleInterface = (LoginModuleInterface) Class.forName("com.galravex.login.LoginModuleService").newInstance();
            } catch (Exception exception) {
            }
        }
        return loginModuleInterface;
    }


    /**
     * 行为收集接口
     * @return
     */
    public static TrackModuleInterface getTrackService() {
        if (trackModuleInterface == null) {
            try {
                trackModuleInterface = (TrackModuleInterface) Class.forName("com.galravex.apm.TrackModuleService").newInstance();
            } catch (Exception exception) {
            }
        }
        return trackModuleInterface;
    }

    /**
     * 安全模块接口
     * @return
     */
    public static SecurityModuleInterface getSecurityService() {
        if (securityModuleInterface == null) {
            try {
                securityModuleInterface = (SecurityModuleInterface) Class.forName("com.galravex.security.SecurityModuleService").newInstance();
            } catch (Exception exception) {
            }
        }
        return securityModuleInterface;
    }

    /**
     * 第三方服务接口
     * @return
     */
    public static TripartiteModuleInterface getTripartiteService() {
        if (tripartiteModuleInterface == null) {
            try {
                tripartiteModuleInterface = (TripartiteModuleInterface) Class.forName("com.galravex.tripartite.TripartiteModuleService").newInstance();
            } catch (Exception exception) {
            }
        }
        return tripartiteModuleInterface;
    }


    /**
     * 支付接口
     * @return
     */
    public static PayModuleInterface getPayService() {
        if (payModuleInterface == null) {
            try {
                payModuleInterface = (PayModuleInterface) Class.forName("com.galravex.pay.PayModuleService").newInstance();
            } catch (Exception exception) {
            }
        }
        return payModuleInterface;
    }


}
