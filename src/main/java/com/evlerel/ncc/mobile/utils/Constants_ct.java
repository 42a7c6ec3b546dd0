package com.evlerel.ncc.mobile.utils;

import com.evlerel.ncc.mobile.pojos.TicketRestPojo;

/**
 * The ticket chosen in a ticket grid, shared with TicketDetailsFragment. Both fields are null
 * until a ticket is chosen.
 */
public class Constants_ct {

    public static String strTicketId;
    public static TicketRestPojo selectedTrp;
}
