/*
 * Represents one filter option for bus ticket searches: a type, an id and whether the filter
 * allows only one selected option, on top of the inherited isSelected flag. The constructors
 * accept different subsets of these values, and copy builds a separate instance carrying the same
 * four.
 */
package com.wellebex.ticket.anhui.object;

/**
 * the class of bus filter data
 * 
 */
public class BusTicketFilterData extends SelectedBaseData {
	/**
	 * filter type
	 */
	private String type;
	/**
	 * filter id
	 */
	private String id;
	/**
	 * whether only one option of the filter can be selected
	 */
	private boolean isSingle = false;
	
	public BusTicketFilterData() {
		super();
	}

	/**
	 * Leaves id null and isSingle false; each constructor that omits a value leaves it at these
	 * same defaults.
	 */
	public BusTicketFilterData(String type) {
		this.type = type;
	}

	public BusTicketFilterData(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public BusTicketFilterData(String type, String id, boolean isSingle) {
		this.type = type;
		this.id = id;
		this.isSingle = isSingle;
	}

	public BusTicketFilterData(String type, String id, boolean isSingle, boolean isSelected) {
		this.type = type;
		this.id = id;
		this.isSingle = isSingle;
		this.isSelected = isSelected;
	}

	public BusTicketFilterData(String type, boolean isSingle) {
		this.type = type;
		this.isSingle = isSingle;
	}

	public BusTicketFilterData(String type, boolean isSingle, boolean isSelected) {
		this.type = type;
		this.isSingle = isSingle;
		this.isSelected = isSelected;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	/**
	 * copy the object
	 * 
	 * @return a copy of this object
	 */
	public BusTicketFilterData copy() {
		// Passes only type, id, isSingle and isSelected to the full constructor, so changing the
		// copy's selection does not touch this object.
		return new BusTicketFilterData(this.type, this.id, this.isSingle, this.isSelected);
	}
}
