// Part of a small replacement for the link-preview library, which no registry serves.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
