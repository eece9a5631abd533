/*
 * Binds PostItem entries to list rows, showing each post's time and its text with web addresses
 * made clickable.
 */
package com.priteto.sharepa;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.leocardz.link.preview.library.TextCrawler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostAdapter extends ArrayAdapter<PostItem> {

    TextCrawler textCrawler;

    public PostAdapter(Context context, int resource, int textViewResourceId, List<PostItem> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or reuses the row and writes the item's toString into the view named
        // by textViewResourceId; the two views below are then set explicitly.
        View view = super.getView(position, convertView, parent);
        TextView textTime = (TextView) view.findViewById(R.id.post_time);
        TextView textContent = (TextView) view.findViewById(R.id.post_content);
        
        long currentTime = new Date().getTime();
        CharSequence dateToShow;
        Date postDate = this.getItem(position).date;
        // Both bounds are strict, so relative text covers only the 24 hours either side of now: a
        // post 3 hours old gets a relative span, one exactly 24 hours old gets the absolute
        // format.
        if (postDate.getTime() < (currentTime + DateUtils.DAY_IN_MILLIS) && postDate.getTime() > (currentTime - DateUtils.DAY_IN_MILLIS)) {
        	// Set relative time (minutes, hours ago)
        	dateToShow = DateUtils.getRelativeTimeSpanString(postDate.getTime(), currentTime, DateUtils.MINUTE_IN_MILLIS);
        } else {
        	// Set weekday, month, time
        	SimpleDateFormat formatter = new SimpleDateFormat("E MMMM dd hh:mm a", Locale.getDefault());
        	dateToShow = formatter.format(postDate);
        }
        textTime.setText(dateToShow);
        
        textContent.setText(this.getItem(position).content);
        Linkify.addLinks(textContent, Linkify.WEB_URLS);

        return view;
    }
}
