/*
 * Holds one RSS entry's title, date, description and link as strings, read by RssAdapter through
 * the getters. The fields are public, so the setters and getters are not the only access.
 */
package com.priteto.sharepa;

public class RssItems {

	public String postTitle;
	public String postDate;
	public String postDesc;
	public String postLink;

	public RssItems(String pTitle, String pDate, String pDesc,
			String pLink) {
		super();
		this.postTitle = pTitle;
		this.postDate = pDate;
		this.postDesc = pDesc;
		this.postLink = pLink;
	}
	
	/**
	 * Leaves date and description null, which RssAdapter passes straight to setText.
	 */
	public RssItems(String pTitle, String pLink) {
		super();
		this.postTitle = pTitle;
		this.postLink = pLink;
	}
	
	public void setTitle(String title) {
		this.postTitle = title;
	}
	
	public void setDate(String datee) {
		this.postDate = datee;
	}
	
	public void setDesc(String desc) {
		this.postDesc = desc;
	}
	
	public void setLink(String link) {
		this.postLink = link;
	}
	
	public String getTital() {
		return this.postTitle;
	}
	
	public String getDate() {
		return this.postDate;
	}
	
	public String getDesc() {
		return this.postDesc;
	}
	
	public String getLink() {
		return this.postLink;
	}

}
