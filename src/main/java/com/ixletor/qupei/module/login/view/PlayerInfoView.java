/*
 * Two callbacks, each told by a boolean whether its operation succeeded.
 */
package com.ixletor.qupei.module.login.view;

public interface PlayerInfoView {
    void updateInfoViewResult(boolean result);

    void picCallback(boolean result);
}
