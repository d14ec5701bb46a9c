/*
 * Holds the result of XmlParser.parserData: the top names, the top-to-middle and middle-to-low
 * name tables, the low-name-to-value table, and the first entry at each level as the initial
 * selection. It only stores references, so its maps are the same objects the parser keeps filling.
 */
package com.wellebex.ticket.anhui.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装从xml中获取的三级联动所需要的数据
 * */
public class XmlParserData {
	
	/** 顶级名称 **/
	private String[] topDatas;
	/**
	 * These start empty so the getters return a map even before a setter runs; the parser's
	 * setters replace them with its own maps.
	 */
	private Map<String, String[]> topDatasMap= new HashMap<String, String[]>();
	private Map<String, String[]> middleDatasMap = new HashMap<String, String[]>();
	private Map<String, String> lowDatasMap = new HashMap<String, String>();
	
	private String currentTopName;
	private String currentMiddleName;
	/**
	 * The low name and value default to empty strings while the top and middle names default to
	 * null, so with no low entries these getters return an empty string rather than null.
	 */
	private String currentLowName="";
	private String currentLowValue="";
	
	public String[] getTopDatas() {
		return topDatas;
	}

	public void setTopDatas(String[] topDatas) {
		this.topDatas = topDatas;
	}

	public Map<String, String[]> getTopDatasMap() {
		return topDatasMap;
	}

	public void setTopDatasMap(Map<String, String[]> topDatasMap) {
		this.topDatasMap = topDatasMap;
	}

	public Map<String, String[]> getMiddleDatasMap() {
		return middleDatasMap;
	}

	public void setMiddleDatasMap(Map<String, String[]> middleDatasMap) {
		this.middleDatasMap = middleDatasMap;
	}

	public Map<String, String> getLowDatasMap() {
		return lowDatasMap;
	}

	public void setLowDatasMap(Map<String, String> lowDatasMap) {
		this.lowDatasMap = lowDatasMap;
	}
	
	public String getCurrentTopName() {
		return currentTopName;
	}

	public void setCurrentTopName(String currentTopName) {
		this.currentTopName = currentTopName;
	}

	public String getCurrentMiddleName() {
		return currentMiddleName;
	}

	public void setCurrentMiddleName(String currentMiddleName) {
		this.currentMiddleName = currentMiddleName;
	}

	public String getCurrentLowName() {
		return currentLowName;
	}

	public void setCurrentLowName(String currentLowName) {
		this.currentLowName = currentLowName;
	}

	public String getCurrentLowValue() {
		return currentLowValue;
	}

	public void setCurrentLowValue(String currentLowValue) {
		this.currentLowValue = currentLowValue;
	}
}
