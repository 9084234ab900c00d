/*
 * Contract for reporting a load's progress, success or failure to a screen.
 */
package com.priridex.common.widget.refresh;

public interface LoadingView {

    void showSuccess(String msg, boolean hasData);

    void showError(String msg, boolean clear);

    void showLoading(String msg);

}
