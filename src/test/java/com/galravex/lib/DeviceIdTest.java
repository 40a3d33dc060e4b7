package com.galravex.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.deviceutils.SystemInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void savedDeviceIdWinsOverLaterIds() {
        Context context = RuntimeEnvironment.getApplication();
        HttpConstant.SDK_PACK_NAME = context.getPackageName();
        OAIDConstants.OAID = "";
        DeviceInfoConstant.INSTANCE.setANDROID_ID("android-1");
        assertEquals("android-1", SystemInfoUtils.getDeviceId(context));

        // a new process: no cache, and the OAID has come since
        OAIDConstants.OAID = "oaid-2";
        assertEquals("android-1", SystemInfoUtils.getDeviceId(context));
        OAIDConstants.OAID = "";
    }
}
