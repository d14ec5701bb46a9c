/*
 * Builds the insurance choices for one passenger and records that passenger's pick. The
 * constructor marks the entry matching the current selection and appends a "do not buy" entry to
 * the caller's list in place, so getDataList returns a list ending with that option. When a choice
 * arrives through onSelected, it is stored in the shared map under the friend id of the passenger
 * at index, and then the listener is told to refresh the view.
 */
package com.wellebex.ticket.anhui.model.custom;

import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.SelectedBaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsuranceListCustom extends BaseCustom
{
	/**
	 * Insurance id carried by the synthetic "do not buy" entry; a selection with this id counts as
	 * declining insurance.
	 */
	public static final String NOT_BUY_INSURANCE = "-1";
	/**
	 * 所有保险数据
	 */
	private ArrayList<InsuranceData> insuranceDataList;
	private int index;
	private Passenger passenger;
	private Map<Integer, InsuranceData> passengerInsuranceMap;
	private ArrayList<Passenger> passengers;
	private InsuranceData insuranceData;
	private InsuranceData selectedInsurance;
	private InsuranceListCustomListener listener;

	public InsuranceListCustom(InsuranceData selectedInsurance,
			ArrayList<InsuranceData> insuranceDataList, int index,
			Passenger passenger,
			Map<Integer, InsuranceData> passengerInsuranceMap,
			ArrayList<Passenger> passengers, InsuranceData insuranceData,
			InsuranceListCustomListener listener)
	{
		this.selectedInsurance = selectedInsurance;
		this.insuranceDataList = insuranceDataList;
		this.index = index;
		this.passenger = passenger;
		this.passengerInsuranceMap = passengerInsuranceMap;
		this.passengers = passengers;
		this.insuranceData = insuranceData;
		this.listener = listener;
		initializeData();
	}

	/**
	 * 初始化数据
	 */
	private void initializeData()
	{
		InsuranceData notBuyInsuranceData = new InsuranceData();
		notBuyInsuranceData.setInsuranceName("不购买保险");
		notBuyInsuranceData.setInsuranceAmount("0");
		notBuyInsuranceData.setInsuranceId(NOT_BUY_INSURANCE);
		// With no prior choice or a prior decline, only the appended entry is marked, and the real
		// entries keep whatever isSelected state they already had.
		if (selectedInsurance == null || selectedInsurance.getInsuranceId().equals(NOT_BUY_INSURANCE))
		{
			/* 默认选中不购买 */
			notBuyInsuranceData.setIsSelected(true);
		}
		else
		{
			for (InsuranceData tmpInsurance : insuranceDataList)
			{
				// Matching is by id, not by reference, and every non-matching entry is cleared.
				// For example, a selected id "3" over entries "1" and "3" marks only the second
				// one.
				if (tmpInsurance.getInsuranceId().equals(selectedInsurance.getInsuranceId()))
				{
					tmpInsurance.setIsSelected(true);
				}
				else
				{
					tmpInsurance.setIsSelected(false);
				}
			}
		}
		// The entry is appended after the loop, so the loop never clears it, and the caller's list
		// gains one element.
		insuranceDataList.add(notBuyInsuranceData);
	}

	public ArrayList<InsuranceData> getDataList()
	{
		return insuranceDataList;
	}

	@Override
	public void onSelected(List<SelectedBaseData> list)
	{
		// Only the first item of the selection is used, so the list must hold at least one
		// element, and that element must be an InsuranceData.
		insuranceData = (InsuranceData) list.get(0);
		// The key is taken from passengers.get(index), not from the passenger field, so index must
		// be within the passengers list.
		passengerInsuranceMap.put(passengers.get(index).getFriendId(),
				insuranceData);
		// The map is updated before the listener runs, so the refreshed view reads the new choice.
		listener.onSelected();
	}

	public interface InsuranceListCustomListener
	{
		/**
		 * 选中更新界面
		 */
		void onSelected();
	}
}
