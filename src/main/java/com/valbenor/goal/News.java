/*
 * Holds one news item's id, date, day, headline and detail text; only date, headline and detail
 * have getters.
 */
package com.valbenor.goal;

// One news item of the server's getNews.php or the NEWS table
public class News {

	private int id;
	private String date, day, headline, detail;

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
