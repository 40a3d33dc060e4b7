package com.galravex.lib.base.presenter;

import com.galravex.lib.base.view.IBaseMvpView;

public interface IBaseMvpPresenter<V extends IBaseMvpView> {

    void attachView(V view);

    void detachView();

    void initBeforeView();

    void initAfterView();
}
