/*
 * A custom message attachment for a game invitation, tagged with the Game type code. It holds one
 * GameItem with the game's id, name, icon, picture and battle id. packData writes these five
 * fields into a JSON object, and parseData reads the same keys back into the item. The key names
 * in the two methods must stay identical, or a field sent by one side is lost on the other.
 */
package com.ixletor.qupei.module.bxim.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * <p>游戏邀请的自定义消息附件</p> <br/>
 */

public class GameAttachment extends CustomAttachment {

    private GameItem game;

    /**
     * A non-static inner class, so each item is tied to the attachment that created it.
     */
    public class GameItem implements Serializable {

        private String name;
        private String icon;
        private String pic;
        private String gameId;
        /**
         * Filled from the server's battle invitation id when GameAction builds an attachment.
         */
        private String battleId;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }


        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getBattleId() {
            return battleId;
        }

        public void setBattleId(String battleId) {
            this.battleId = battleId;
        }
    }


    /**
     * Leaves an empty item for parseData to fill when a received attachment is decoded.
     */
    public GameAttachment() {
        super(CustomAttachmentType.Game);
        game = new GameItem();
    }

    public GameAttachment(String gameId, String name, String icon, String pic, String url, String battleId) {
        super(CustomAttachmentType.Game);
        game = new GameItem();
        game.setGameId(gameId);
        game.setName(name);
        game.setIcon(icon);
        game.setPic(pic);
        game.setBattleId(battleId);
    }

    @Override
    protected void parseData(JSONObject data) {

        // Reads the keys written by packData; fastjson's getString gives null for any key that is
        // absent.
        game.setGameId(data.getString("gameId"));
        game.setName(data.getString("name"));
        game.setIcon(data.getString("icon"));
        game.setPic(data.getString("pic"));
        game.setBattleId(data.getString("battleId"));


    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();

        data.put("gameId", game.getGameId());
        data.put("name", game.getName());
        data.put("icon", game.getIcon());
        data.put("pic", game.getPic());
        data.put("battleId", game.getBattleId());
        return data;
    }

    public GameItem getValue(){
        return this.game;
    }
}
