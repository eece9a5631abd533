/*
 * Shows RSS items in rows with title, date, description and link, and gives each row a share
 * button that hands that item's title and link to ShowRssLinkActivity.
 */
package com.priteto.sharepa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RssAdapter extends ArrayAdapter<RssItems> {

	private ArrayList<RssItems> objects;
	public RssAdapter(Context context, int textViewResourceId, ArrayList<RssItems> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = convertView;

		// Reuses a recycled row when given one; otherwise inflates the row layout with no parent.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.activity_show_rss_link_individual, null);
		}
		RssItems i = objects.get(position);
		// A null entry skips the text updates, so a recycled row keeps its previous item's text.
		if (i != null) {
			TextView postTitleView = (TextView) v.findViewById(R.id.feed_ko_title);
			TextView postDateView = (TextView) v.findViewById(R.id.feed_ko_date);
			TextView postDescView = (TextView) v.findViewById(R.id.feed_ko_description);
			TextView postLinkView = (TextView) v.findViewById(R.id.feed_ko_link);

			if (postTitleView != null) 
			{ postTitleView.setText(i.getTital()); }
			if(postDateView != null) 
			{ postDateView.setText(i.getDate());}
			if(postDescView != null) 
			{ postDescView.setText(i.getDesc());}
			if(postLinkView != null) 
			{ postLinkView.setText(i.getLink());}
		}
		
		Button shareButton = (Button)v.findViewById(R.id.share_but);
		
		// A listener is set on every bind, replacing the recycled row's old one; it reads the list
		// at click time, so it acts on whatever entry sits at that position then.
		shareButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				Toast.makeText(getContext(), "The news is " + objects.get(position).getTital(), Toast.LENGTH_LONG).show();
				String feed_tital = objects.get(position).getTital();
				String feed_link = objects.get(position).getLink();
				
				ShowRssLinkActivity.receiveTitleAndShortUrl(feed_tital,feed_link);
			}
		});

		return v;
	}
}
