/*
 * Plain holder of one post's text, date, Parse row, chosen networks and link.
 */
package com.priteto.sharepa;

import com.parse.ParseObject;

import java.util.Date;

public class PostItem {
	public String content;
	public ParseObject parseObject;
	public Date date;
	public String[] selectedNetworkIds;
    public String link;
}
