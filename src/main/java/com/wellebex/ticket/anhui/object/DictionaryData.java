/*
 * Dictionary entry with a code and display name, mapped to the dictionaryList table, plus a
 * selected flag that callers change through setSelected.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 数据字典项（证件类型、性别等）
 */
@Table(name = "dictionaryList")
public class DictionaryData {
	/** 字典代码 */
	private String dictCode;
	/** 字典名称 */
	private String dictName;
	/** 是否选中（本地） */
	private boolean selected;

	public String getDictCode() {
		return dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
