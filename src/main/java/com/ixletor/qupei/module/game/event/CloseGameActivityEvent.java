/*
 * Callback contract for closing a match screen and handing back its match data.
 */
package com.ixletor.qupei.module.game.event;

import com.ixletor.qupei.module.match.model.MatchDataInfo;

public interface CloseGameActivityEvent {
    /**
     * 关闭比赛时调用
     * @return 比赛数据
     */
    MatchDataInfo closeActivity();
}
