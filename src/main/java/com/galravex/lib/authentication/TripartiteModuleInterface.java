package com.galravex.lib.authentication;

import android.content.Context;

public interface TripartiteModuleInterface {

    void tripartitePreLInit(Context context);

    void tripartiteModuleInit(Context context, int type);
}
