/*
 * Text and image URL pair exposed through two getters.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 图文项
 */
public class TextImageData {
	/** 文字 */
	private String text;
	/** 图片地址 */
	private String image;

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}
}
