package com.priridex.common.base;

/**
 * What a presenter can tell its screen about a request.
 */
public interface BaseView {

    /**
     * Each callback carries a text only; codes and data of the server's answer are not passed on.
     */
    void onSuccess(String msg);

    void onFailed(String msg);

    /**
     * @param alert true when the failure should be shown prominently (a dialog rather than a toast)
     */
    void onFailed(String msg, boolean alert);

    /**
     * The server answered, but with a failure code.
     */
    void onReqFailed(String msg);

    void onLoading(String msg);

    void danger(String msg);
}
