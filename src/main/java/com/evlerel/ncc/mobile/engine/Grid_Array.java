/*
 * Carries five lists of result rows (tickets, follow-ups, FAQs, addresses and announcements) as
 * plain fields with getters and setters and no other logic.
 */
package com.evlerel.ncc.mobile.engine;

import com.evlerel.ncc.mobile.pojos.AddressListPojo;
import com.evlerel.ncc.mobile.pojos.AnnouncementRestPojo;
import com.evlerel.ncc.mobile.pojos.FAQRestPojo;
import com.evlerel.ncc.mobile.pojos.FollowupRestPojo;
import com.evlerel.ncc.mobile.pojos.TicketRestPojo;

import java.util.ArrayList;

public class Grid_Array {
	/**
	 * Every list stays null until its setter runs, so callers must check before iterating. Setters
	 * store the caller's list reference itself, so the caller and this holder share one list.
	 */
	private ArrayList<TicketRestPojo> MobTicketDtl;
	private ArrayList<FollowupRestPojo> FollowUpDtl;
	private ArrayList<FAQRestPojo> FAQMob;
	private ArrayList<AddressListPojo> AddressList;
	private ArrayList<AnnouncementRestPojo> AnnounceDtl;
	public ArrayList<AnnouncementRestPojo> getAnnounceDtl() {
		return AnnounceDtl;
	}
	public void setAnnounceDtl(ArrayList<AnnouncementRestPojo> announceDtl) {
		AnnounceDtl = announceDtl;
	}
	public ArrayList<AddressListPojo> getAddressList() {
		return AddressList;
	}
	public void setAddressList(ArrayList<AddressListPojo> addressList) {
		AddressList = addressList;
	}
	public ArrayList<FAQRestPojo> getFAQMob() {
		return FAQMob;
	}
	public void setFAQMob(ArrayList<FAQRestPojo> fAQMob) {
		FAQMob = fAQMob;
	}
	public ArrayList<FollowupRestPojo> getFollowUpDtl() {
		return FollowUpDtl;
	}
	public void setFollowUpDtl(ArrayList<FollowupRestPojo> followUpDtl) {
		FollowUpDtl = followUpDtl;
	}
	public ArrayList<TicketRestPojo> getMobTicketDtl() {
		return MobTicketDtl;
	}
	public void setMobTicketDtl(ArrayList<TicketRestPojo> mobTicketDtl) {
		MobTicketDtl = mobTicketDtl;
	}
}
