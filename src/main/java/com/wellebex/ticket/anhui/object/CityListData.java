/*
 * Holds city selection data: hot cities, all cities, a dredge list, provinces, a mark and a data
 * version. The list fields start as empty ArrayLists and stay non-null unless a setter passes
 * null. getHotCityList and getSortedList both change the stored objects instead of only reading
 * them.
 */
package com.wellebex.ticket.anhui.object;

import com.wellebex.ticket.anhui.constant.CommonConstant;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 
 * <p/>
 * Description: city list data
 * <p/>
 */
public class CityListData implements Serializable {
	private static final long serialVersionUID = 9021560039879286830L;

	private ArrayList<CityData> hotCityList = new ArrayList<CityData>();
	private ArrayList<CityData> cityList = new ArrayList<CityData>();
	private ArrayList<CityData> dredgeList = new ArrayList<CityData>();
	private ArrayList<ProvinceData> provinceList = new ArrayList<ProvinceData>();
	private String mark;
	private String dataVersion;

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public ArrayList<CityData> getHotCityList() {
		// Overwrites firstSpell on every hot city on each call, so those CityData objects carry
		// the hot marker wherever else they are referenced.
		if (hotCityList != null) {
			for (CityData city : hotCityList) {
				city.setFirstSpell(CommonConstant.CITY_HOT);
			}
		}
		return hotCityList;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public ArrayList<CityData> getCityList() {
		return cityList;
	}

	public void setHotCityList(ArrayList<CityData> hotCityList) {
		this.hotCityList = hotCityList;
	}

	public void setCityList(ArrayList<CityData> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<CityData> getDredgeList() {
		return dredgeList;
	}

	public void setDredgeList(ArrayList<CityData> dredgeList) {
		this.dredgeList = dredgeList;
	}

	public ArrayList<CityData> getSortedList() {
		if (cityList != null) {
			// Sorts with String.compareTo on firstSpell, which is case-sensitive: "B" (66) comes
			// before "a" (97). The stored list itself is rearranged and returned, so getCityList
			// afterwards also shows the sorted order.
			Collections.sort(cityList, new Comparator<CityData>() {
				@Override
				public int compare(CityData str1, CityData str2) {
					return str1.getFirstSpell().compareTo(str2.getFirstSpell());
				}
			});
			return cityList;

		}
		return new ArrayList<CityData>();
	}

	public ArrayList<ProvinceData> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(ArrayList<ProvinceData> provinceList) {
		this.provinceList = provinceList;
	}

}
