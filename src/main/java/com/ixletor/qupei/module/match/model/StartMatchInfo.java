/*
 * Serializable holder of one value, the expected match wait, read and written through its getter
 * and setter.
 */
package com.ixletor.qupei.module.match.model;

import java.io.Serializable;

public class StartMatchInfo implements Serializable {
	
	/**
	 * 匹配等待时间
	 */
	private int match_expect_time;


	public int getMatch_expect_time() {
		return match_expect_time;
	}

	public void setMatch_expect_time(int match_expect_time) {
		this.match_expect_time = match_expect_time;
	}

}
