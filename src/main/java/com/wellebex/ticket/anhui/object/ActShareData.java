/*
 * Carries the three texts for sharing an activity: a description, a title and the share copy. They
 * are plain Serializable fields with getters and setters.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * <p>
 * Title: ActShareData
 * </p>
 * <p>
 * Description: 活动详情分享对象
 * </p>
 */
public class ActShareData implements Serializable
{

	/**
	 * A fixed version id keeps serialized instances readable while the field set stays the same.
	 */
	private static final long serialVersionUID = -8750270212871999192L;

	/**
	 * 分享描述
	 */
	private String actShareContentDes;
	/**
	 * 分享标题
	 */
	private String actShareTitle;
	/**
	 * 分享文案
	 */
	private String actShareAfter;

	public String getActShareContentDes()
	{
		return actShareContentDes;
	}

	public void setActShareContentDes(String actShareContentDes)
	{
		this.actShareContentDes = actShareContentDes;
	}

	public String getActShareTitle()
	{
		return actShareTitle;
	}

	public void setActShareTitle(String actShareTitle)
	{
		this.actShareTitle = actShareTitle;
	}

	public String getActShareAfter()
	{
		return actShareAfter;
	}

	public void setActShareAfter(String actShareAfter)
	{
		this.actShareAfter = actShareAfter;
	}
}
