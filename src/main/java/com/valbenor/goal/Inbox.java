/*
 * Plain holder for one mail's fields. Only date, subject, mail text and sender e-mail have
 * getters, and InboxDetailFragment reads these four to build its page.
 */
package com.valbenor.goal;

// One mail of the server's getInboxList.php or the INBOX table
public class Inbox {

	/**
	 * viewed is an int, as the INBOX table's VIEWED INTEGER column holds it.
	 */
	private int mailId, viewed;
	private String date, subject, mailText, senderAdminId, senderEmailId;

	public void setMailId(int mailId) {
		this.mailId = mailId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMailText() {
		return mailText;
	}

	public void setMailText(String mailText) {
		this.mailText = mailText;
	}

	public void setSenderAdminId(String senderAdminId) {
		this.senderAdminId = senderAdminId;
	}

	public String getSenderEmailId() {
		return senderEmailId;
	}

	public void setSenderEmailId(String senderEmailId) {
		this.senderEmailId = senderEmailId;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}
}
