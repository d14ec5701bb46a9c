/*
 * Carries eight independent boolean flags describing an order update: for each of four ticket
 * kinds (bus, tour, CusLine and tour bus) one flag says whether its status changed and one says
 * whether its payment succeeded. Every flag starts false, so a new message reports nothing until a
 * setter raises a flag. Each setter returns the same instance, which lets a caller build a message
 * in a single chained expression. The class has no further logic.
 */
package com.wellebex.ticket.anhui.object;

public class OrderStatusChangeMsg
{
	/**
	 * Status-changed flags, one per ticket kind. Setting one never touches the payment flags
	 * below.
	 */
	private boolean isBusTicketStatusChanged = false;
	private boolean isTourTicketStatusChanged = false;
	private boolean isCusLineTicketStatusChanged = false;
	private boolean isTourBusTicketStatusChanged = false;

	/**
	 * Payment-success flags for the same four kinds. They are stored separately from the status
	 * flags, so both can be true, or either one alone.
	 */
	private boolean isBusTicketPaySuccess = false;
	private boolean isTourTicketPaySuccess = false;
	private boolean isCusLineTicketPaySuccess = false;
	private boolean isTourBusTicketPaySuccess = false;

	public boolean isBusTicketStatusChanged()
	{
		return isBusTicketStatusChanged;
	}

	/**
	 * Returns this, as every setter here does. For example, new
	 * OrderStatusChangeMsg().setBusTicketStatusChanged(true).setBusTicketPaySuccess(true) yields
	 * one object with just those two flags true.
	 */
	public OrderStatusChangeMsg setBusTicketStatusChanged(boolean busTicketStatusChanged)
	{
		isBusTicketStatusChanged = busTicketStatusChanged;
		return this;
	}

	public boolean isTourTicketStatusChanged()
	{
		return isTourTicketStatusChanged;
	}

	public OrderStatusChangeMsg setTourTicketStatusChanged(boolean tourTicketStatusChanged)
	{
		isTourTicketStatusChanged = tourTicketStatusChanged;
		return this;
	}

	public boolean isBusTicketPaySuccess()
	{
		return isBusTicketPaySuccess;
	}

	public OrderStatusChangeMsg setBusTicketPaySuccess(boolean busTicketPaySuccess)
	{
		isBusTicketPaySuccess = busTicketPaySuccess;
		return this;
	}

	public boolean isTourTicketPaySuccess()
	{
		return isTourTicketPaySuccess;
	}

	public OrderStatusChangeMsg setTourTicketPaySuccess(boolean tourTicketPaySuccess)
	{
		isTourTicketPaySuccess = tourTicketPaySuccess;
		return this;
	}

	public boolean isCusLineTicketPaySuccess()
	{
		return isCusLineTicketPaySuccess;
	}

	public OrderStatusChangeMsg setCusLineTicketPaySuccess(boolean cusLineTicketPaySuccess)
	{
		isCusLineTicketPaySuccess = cusLineTicketPaySuccess;
		return this;
	}

	public boolean isTourBusTicketStatusChanged()
	{
		return isTourBusTicketStatusChanged;
	}

	/**
	 * The parameter has the same name as the field, so the explicit this qualifier is what makes
	 * the assignment reach the field.
	 */
	public OrderStatusChangeMsg setTourBusTicketStatusChanged(boolean isTourBusTicketStatusChanged)
	{
		this.isTourBusTicketStatusChanged = isTourBusTicketStatusChanged;
		return this;
	}

	public boolean isCusLineTicketStatusChanged()
	{
		return isCusLineTicketStatusChanged;
	}

	public OrderStatusChangeMsg setCusLineTicketStatusChanged(boolean cusLineTicketStatusChanged)
	{
		isCusLineTicketStatusChanged = cusLineTicketStatusChanged;
		return this;
	}

	public boolean isTourBusTicketPaySuccess()
	{
		return isTourBusTicketPaySuccess;
	}

	public OrderStatusChangeMsg setTourBusTicketPaySuccess(boolean tourBusTicketPaySuccess)
	{
		isTourBusTicketPaySuccess = tourBusTicketPaySuccess;
		return this;
	}
}
