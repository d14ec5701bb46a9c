/*
 * Bundles a span count with parallel start and end offset arrays and a listener list. The arrays
 * and the list are stored as given, so the caller must keep them aligned by index, and nothing
 * here checks that their sizes agree with length.
 */
package com.wellebex.ticket.anhui.object;

import com.wellebex.ticket.anhui.utils.SpannableStringUtils;

import java.util.List;

/**
 * 可点击文字的数据：个数、各段起止位置和点击监听
 */
public class SpannableStringData {
	private int length;
	private int[] starts;
	private int[] ends;
	private List<SpannableStringUtils.SpannableStringListener> listeners;

	public SpannableStringData(int length, int[] starts, int[] ends,
			List<SpannableStringUtils.SpannableStringListener> listeners) {
		this.length = length;
		this.starts = starts;
		this.ends = ends;
		this.listeners = listeners;
	}

	public int getLength() {
		return length;
	}

	public int[] getStarts() {
		return starts;
	}

	public int[] getEnds() {
		return ends;
	}

	public List<SpannableStringUtils.SpannableStringListener> getListeners() {
		return listeners;
	}
}
