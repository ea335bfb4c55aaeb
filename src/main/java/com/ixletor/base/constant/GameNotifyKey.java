/*
 * Key strings held in public static fields that are not final, so any code can reassign them;
 * several values differ from their field names, e.g. status_key holds "cmd".
 */
package com.ixletor.base.constant;

public class GameNotifyKey {
    public static String status_key = "cmd";
    public static String finish_type = "finish_type";
    public static String msg_uuid = "uuid";
    //游戏时长
    public static String game_time_out = "time_count";
    public static String game_conversion_id = "game_conversation_id";
    public static String game_contest_id = "game_contest_id";
    //游戏胜利者的id
    public static String game_winner = "winner";

    public static String refresh_key = "key";

}
