/*
 * Callback contract that supplies the JSON payload needed to send an IM message.
 */
package com.ixletor.qupei.module.game.event;

import org.json.JSONObject;

public interface SendIMCommendEvent {
    /**
     * 获取IM消息必要内容
     * @return JSON格式IM数据
     */
    JSONObject getIMCommend();
}
