/*
 * Describes one route by its begin and end city, each as an id and a name, plus a picture URL. The
 * @Table annotation gives the database table this class maps to. It extends RescBaseData, which
 * supplies any further members.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;

/**
 * Renaming the table here changes which table the mapping library reads and writes for this class.
 */
@Table(name="hotLineList")
public class RouteData extends RescBaseData implements Serializable {


    private static final long serialVersionUID = 6643409362174658888L;

    private String beginCityId;
	private String beginCityName;
	private String endCityId;
	private String endCityName;
	private String picUrl;

	public String getBeginCityId()
	{
		return beginCityId;
	}

	public void setBeginCityId(String beginCityId)
	{
		this.beginCityId = beginCityId;
	}

	public String getBeginCityName()
	{
		return beginCityName;
	}

	public void setBeginCityName(String beginCityName)
	{
		this.beginCityName = beginCityName;
	}

	public String getEndCityId()
	{
		return endCityId;
	}

	public void setEndCityId(String endCityId)
	{
		this.endCityId = endCityId;
	}

	public String getEndCityName()
	{
		return endCityName;
	}

	public void setEndCityName(String endCityName)
	{
		this.endCityName = endCityName;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}
}
