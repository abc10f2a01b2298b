package com.misarel.hellolua.share;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
	/**
	 * Fixed, so data serialized earlier still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = -8225894610061810227L;
	
	private String title;
	private String message;
	private long mark;
	
	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 消息
	 */
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public long getMark() {
		return mark;
	}
	public void setMark(long mark) {
		this.mark = mark;
	}
}
