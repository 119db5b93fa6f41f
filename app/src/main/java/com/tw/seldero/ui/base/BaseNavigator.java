package com.tw.seldero.ui.base;

/**
 * What every view model may ask of its screen.
 */
public interface BaseNavigator {
    void showProgress();

    void hideProgress();

    void showMsgDialog(String msg);
}
