package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video's table of contents as read from its JSON ({"content": [...]}) with Gson.
 */
public class MediaTocParser implements Serializable {

    private List<Content> content = new ArrayList<Content>();

    public List<Content> getContent() {
        return content;
    }
}
