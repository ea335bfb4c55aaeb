/*
 * Callback pair that a progress dialog uses to cancel its running work.
 */
package com.ixletor.base.api.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
    void onCancel();
}
