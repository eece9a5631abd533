// Part of a small replacement for the link-preview library, which no registry serves: fetches a
// page with jsoup off the UI thread and hands its title, host, description and images back on it.
package com.leocardz.link.preview.library;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URL;

public class TextCrawler {

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        callback.onPre();
        new AsyncTask<Void, Void, SourceContent>() {
            @Override
            protected SourceContent doInBackground(Void... params) {
                SourceContent content = new SourceContent();
                try {
                    Document doc = Jsoup.connect(url).get();
                    content.cannonicalUrl = new URL(doc.location()).getHost();
                    content.title = meta(doc, "og:title", doc.title());
                    content.description = meta(doc, "og:description",
                            doc.select("meta[name=description]").attr("content"));
                    String ogImage = doc.select("meta[property=og:image]").attr("abs:content");
                    if (!ogImage.isEmpty()) {
                        content.images.add(ogImage);
                    }
                    for (Element img : doc.select("img[src]")) {
                        content.images.add(img.attr("abs:src"));
                    }
                    return content;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(SourceContent content) {
                callback.onPos(content == null ? new SourceContent() : content, content == null);
            }
        }.execute();
    }

    private static String meta(Document doc, String property, String fallback) {
        String value = doc.select("meta[property=" + property + "]").attr("content");
        return value.isEmpty() ? fallback : value;
    }
}
