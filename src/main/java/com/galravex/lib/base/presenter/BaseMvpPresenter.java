package com.galravex.lib.base.presenter;

import com.galravex.lib.base.view.IBaseMvpView;

public class BaseMvpPresenter<V extends IBaseMvpView> implements IBaseMvpPresenter<V> {
    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    @Override
    public void initBeforeView() {
    }

    @Override
    public void initAfterView() {
    }
}
