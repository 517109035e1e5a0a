package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A media book's table of contents as its toc.json (or videoTOC.json) holds it, read by Gson:
 * {"content": [{"title", "description", "seekTime", "chapterImageURL"}, ...]}.
 */
public class MediaTocParser implements Serializable {

    private List<Content> content = new ArrayList<Content>();

    public List<Content> getContent() {
        return content;
    }
}
