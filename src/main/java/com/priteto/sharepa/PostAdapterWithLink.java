/*
 * Binds PostItem entries to list rows like PostAdapter, and for posts carrying a link also fills a
 * preview block with the page's title, address, description and first image. getView sets time and
 * text at once, then a TextCrawler fetches the preview and an AsyncTask downloads the image, both
 * delivering results later. The link layout's tag records which post the row currently shows, and
 * each callback checks it before writing, so results for a post the row no longer shows are
 * discarded.
 */
package com.priteto.sharepa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostAdapterWithLink extends ArrayAdapter<PostItem> {

    TextCrawler textCrawler;

    public PostAdapterWithLink(Context context, int resource, int textViewResourceId, List<PostItem> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final TextView textTime = (TextView) view.findViewById(R.id.post_time);
        TextView textContent = (TextView) view.findViewById(R.id.post_content);
        final View linkLayout = view.findViewById(R.id.post_link_layout);
        
        long currentTime = new Date().getTime();
        CharSequence dateToShow;
        Date postDate = this.getItem(position).date;
        // Same rule as PostAdapter: relative text only strictly within 24 hours either side of
        // now, otherwise weekday, month, day and 12-hour time.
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
        // Removes the movement method Linkify installs when it finds links, so the text view no
        // longer handles taps on them itself.
        textContent.setMovementMethod(null);

        // A recycled view may hold another post's preview: posts without a link hide it, and a
        // preview arriving for the post the view showed before is dropped.
        final PostItem post = this.getItem(position);
        // The tag checks below compare references, so a row rebound to another PostItem object
        // rejects stale results even when both posts hold equal content.
        linkLayout.setTag(post);
        if (this.getItem(position).link != null) {
            linkLayout.setVisibility(View.VISIBLE);
            // A new crawler per bound row; the field keeps only the latest one, and each request
            // is tied to its own callback.
            textCrawler = new TextCrawler();
            // The preview arrives asynchronously, when the list may have recycled the view.
            textCrawler.makePreview(new LinkPreviewCallback() {
                @Override
                public void onPre() {
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean b) {
                    if (linkLayout.getTag() != post) {
                        return;
                    }
                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView url = (TextView) view.findViewById(R.id.url);
                    TextView description = (TextView) view.findViewById(R.id.description);
                    final ImageView image = (ImageView) view.findViewById(R.id.image_post);

                    title.setText(sourceContent.getTitle());
                    url.setText(sourceContent.getCannonicalUrl());
                    description.setText(sourceContent.getDescription());

                    // Only the first image is downloaded; a page with no images leaves the image
                    // view as it was.
                    if (sourceContent.getImages().size() > 0) {
                        String imageUrl = sourceContent.getImages().get(0);
                        new AsyncTask<String, Void, Drawable>() {

                            @Override
                            protected Drawable doInBackground(String... params) {
                                // Any failure while opening or decoding is printed and yields
                                // null, which onPostExecute ignores.
                                Drawable image = null;
                                try {
                                    InputStream input = (InputStream) new URL(params[0]).getContent();
                                    image = Drawable.createFromStream(input, null);
                                    input.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return image;
                            }

                            @Override
                            protected void onPostExecute(Drawable drawable) {
                                // Checked again because the download may finish after the row was
                                // rebound, even when the preview itself arrived in time.
                                if (drawable != null && linkLayout.getTag() == post) {
                                    image.setImageDrawable(drawable);
                                }
                            }
                        }.execute(imageUrl);
                    }
                }
            }, this.getItem(position).link);
        } else {
            // GONE also removes the block from the layout, so rows without links take no space for
            // it.
            linkLayout.setVisibility(View.GONE);
        }

        return view;
    }
}
