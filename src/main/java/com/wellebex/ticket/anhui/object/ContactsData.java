package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * Declares no fields, so an instance carries nothing beyond its type.
 */
public class ContactsData implements Serializable {
	private static final long serialVersionUID = -1425854862626974364L;
}
