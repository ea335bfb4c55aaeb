/*
 * Serializable container for a list of bullet-comment messages, each a DanmuBean carrying the
 * sender's user id, nickname, avatar URL and text. It holds data only, and the list stays null
 * until setMessage_list is called.
 */
package com.ixletor.qupei.module.match.model;

import java.io.Serializable;
import java.util.List;

public class DanmuData implements Serializable {
	
	/**
	 * 弹幕
	 */
	private List<DanmuBean> message_list;

	public List<DanmuBean> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(List<DanmuBean> message_list) {
		this.message_list = message_list;
	}

	/**
	 * Static and Serializable so it can be serialized along with the outer list; renaming its
	 * fields changes its Java serialized form.
	 */
	public static class DanmuBean implements Serializable{
			/**
			 * 用户ID
			 */
			private int user_id;

			/**
			 * 用户昵称
			 */
			private String nick_name;
			
			/**
			 * 用户头像URL
			 */
			private String header_url;
			
			/**
			 * 弹幕消息
			 */
			private String message;

			public int getUser_id() {
				return user_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public String getNick_name() {
				return nick_name;
			}

			public void setNick_name(String nick_name) {
				this.nick_name = nick_name;
			}

			public String getHeader_url() {
				return header_url;
			}

			public void setHeader_url(String header_url) {
				this.header_url = header_url;
			}

			public String getMessage() {
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
			}
		}
}
