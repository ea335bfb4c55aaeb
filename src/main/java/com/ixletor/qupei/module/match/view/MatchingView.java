/*
 * Receives MatchingHelper's results: the expected wait time or -1, the cancel outcome, and the
 * match data or null.
 */
package com.ixletor.qupei.module.match.view;

import com.ixletor.qupei.module.match.model.MatchDataInfo;

public interface MatchingView {

    void startMatchingResult(int expectTime);
    void cancelMatchingResult(boolean isSuccess);
    void listenMatchingResultBack(MatchDataInfo dataInfo);

}
