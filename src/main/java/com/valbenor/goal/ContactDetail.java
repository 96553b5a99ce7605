/*
 * Holds a contact's name, one e-mail or phone string, an optional photo and the checked flag that
 * ListviewAdapter toggles.
 */
package com.valbenor.goal;

import android.graphics.Bitmap;

// One phone number of a contact, as SmsActivity lists it
public class ContactDetail {

	/**
	 * Constant.getIndex calls equals on emailOrPhone, so it must not be null for listed entries.
	 */
	private String name, emailOrPhone;
	private Bitmap image;
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailOrPhone() {
		return emailOrPhone;
	}

	public void setEmailOrPhone(String emailOrPhone) {
		this.emailOrPhone = emailOrPhone;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
