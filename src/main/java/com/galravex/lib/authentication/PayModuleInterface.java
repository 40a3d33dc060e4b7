package com.galravex.lib.authentication;

import android.content.Context;

public interface PayModuleInterface {

    void payModuleInit(Context context, int type);
}
