package com.galravex.lib.base.model;

public abstract class BaseModel {

    public void onDestroy() {
    }
}
