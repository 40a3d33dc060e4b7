package com.galravex.lib.base.view;

public interface IBaseMvpView {
}
