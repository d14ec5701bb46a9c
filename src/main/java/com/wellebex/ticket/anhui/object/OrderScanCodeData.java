/*
 * Holds five strings shown for a scanned order: order number, passenger name and id, ticket time
 * and seat number, each with a plain setter and getter pair.
 */
package com.wellebex.ticket.anhui.object;

public class OrderScanCodeData {

    /**
     * All five fields stay null until their setters run; nothing here parses or checks them, so
     * their format is whatever the caller stores.
     */
    private String orderNumber;
    private String passengerName;
    private String passengerId;
    private String ticketTime;
    private String seatNumber;

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setTicketTime(String ticketTime) {
        this.ticketTime = ticketTime;
    }

    public String getTicketTime() {
        return ticketTime;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }
}
