package com.evlerel.ncc.mobile.pojos;

/**
 * The three fields are independent, unvalidated strings. Any of them may be null.
 */
public class FAQRestPojo {

	 private String FAQ_TITLE;
	 private String FAQ_QUS;
	 private String FAQ_ANS;
	/**
	 * @return the fAQ_TITLE
	 */
	public String getFAQ_TITLE() {
		return FAQ_TITLE;
	}
	/**
	 * @param fAQ_TITLE the fAQ_TITLE to set
	 */
	public void setFAQ_TITLE(String fAQ_TITLE) {
		FAQ_TITLE = fAQ_TITLE;
	}
	/**
	 * @return the fAQ_QUS
	 */
	public String getFAQ_QUS() {
		return FAQ_QUS;
	}
	/**
	 * @param fAQ_QUS the fAQ_QUS to set
	 */
	public void setFAQ_QUS(String fAQ_QUS) {
		FAQ_QUS = fAQ_QUS;
	}
	/**
	 * @return the fAQ_ANS
	 */
	public String getFAQ_ANS() {
		return FAQ_ANS;
	}
	/**
	 * @param fAQ_ANS the fAQ_ANS to set
	 */
	public void setFAQ_ANS(String fAQ_ANS) {
		FAQ_ANS = fAQ_ANS;
	}
	 
 
	
}
