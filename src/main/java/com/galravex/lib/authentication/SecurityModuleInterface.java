package com.galravex.lib.authentication;

import android.content.Context;

public interface SecurityModuleInterface {

    void securityModuleInit(Context context);

    String getSMDeviceId();
}
