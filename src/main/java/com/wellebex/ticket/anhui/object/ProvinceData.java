/*
 * Serializable holder for one province's id, name, full and initial pinyin and a sort value. It
 * only stores what callers set, with no parsing or checks.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

public class ProvinceData implements Serializable
{
	private static final long serialVersionUID = -5693816485556771938L;

	private String provinceId;
	private String provinceName;
	private String pinYinAll;
	// A、B、C..........
	private String pinYinFrist;
	// 排序
	private Integer sort;

	public String getProvinceId()
	{
		return provinceId;
	}

	public void setProvinceId(String provinceId)
	{
		this.provinceId = provinceId;
	}

	public String getProvinceName()
	{
		return provinceName;
	}

	public void setProvinceName(String provinceName)
	{
		this.provinceName = provinceName;
	}

	public String getPinYinAll()
	{
		return pinYinAll;
	}

	public void setPinYinAll(String pinYinAll)
	{
		this.pinYinAll = pinYinAll;
	}

	public String getPinYinFrist()
	{
		return pinYinFrist;
	}

	public void setPinYinFrist(String pinYinFrist)
	{
		this.pinYinFrist = pinYinFrist;
	}

	/**
	 * Returns an Integer rather than an int, so an unset sort comes back as null. Unboxing it in a
	 * comparison would then throw NullPointerException.
	 */
	public Integer getSort()
	{
		return sort;
	}

	public void setSort(Integer sort)
	{
		this.sort = sort;
	}
}
