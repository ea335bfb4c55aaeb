/*
 * Callback a view implements to learn that an account bind request finished.
 */
package com.ixletor.qupei.module.mine.view;

public interface AccountBindView {
    void callback();
}
