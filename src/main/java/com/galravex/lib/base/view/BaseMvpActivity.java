package com.galravex.lib.base.view;

import android.os.Bundle;

import com.galravex.lib.base.presenter.IBaseMvpPresenter;

/**
 * MVP Activity 基类
 */
public abstract class BaseMvpActivity<P extends IBaseMvpPresenter> extends BaseActivity implements IBaseMvpView {
    protected P mPresenter;

    protected abstract void setView();

    protected abstract P createPresenter();

    protected abstract void init();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        mPresenter.initBeforeView();
        setView();
        init();
        mPresenter.initAfterView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
