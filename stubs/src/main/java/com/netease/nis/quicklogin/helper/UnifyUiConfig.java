package com.netease.nis.quicklogin.helper;

import android.content.Context;

/** Stand-in for NetEase YiDun's authorisation-page UI config: the stand-in shows no page, so it only keeps values. */
public class UnifyUiConfig {
    public boolean dialogMode;
    public String navigationTitle;

    public static class Builder {
        private final UnifyUiConfig config = new UnifyUiConfig();

        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) {
            config.dialogMode = dialogMode;
            return this;
        }

        public Builder setNavigationTitle(String title) {
            config.navigationTitle = title;
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return config;
        }
    }
}
