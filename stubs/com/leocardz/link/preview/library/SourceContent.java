// Part of a small replacement for the link-preview library, which no registry serves: what
// TextCrawler read from a page.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {

    String title = "";
    String cannonicalUrl = "";
    String description = "";
    final List<String> images = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }
}
