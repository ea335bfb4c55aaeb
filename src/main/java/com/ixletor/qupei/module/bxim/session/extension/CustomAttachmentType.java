/*
 * Integer type codes that tag custom message attachments; a game invitation uses 7.
 */
package com.ixletor.qupei.module.bxim.session.extension;

/**
 * <p>自定义消息附件的类型值</p>
 */

public interface CustomAttachmentType {
    /**
     * 猜拳
     */
    int Guess = 1;
    /**
     * 阅后即焚
     */
    int SnapChat = 2;
    /**
     * 贴图
     */
    int Sticker = 3;
    int RTS = 4;
    /**
     * 红包
     */
    int RedPacket = 5;
    /**
     * 红包提示
     */
    int OpenedRedPacket = 6;

    /**
     * 游戏邀请
     */
    int Game = 7;
}
