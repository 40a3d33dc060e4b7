package com.galravex.lib.authentication;

import android.app.Activity;
import android.content.Context;

public interface LoginModuleInterface {

    void loginModuleInit(Context context, int type);

    void onResume(Activity activity);

    void onPause();

    void logout();
}
