/*
 * Gson-mapped, Java-serializable model of an audiobook: a title, a description and a table of
 * contents whose TocItems hold child entries, each with a name, url and description.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HDAudioBookModel implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * AudioBookDescAdapter reads only toc.get(0) and that item's children list, so both must be
     * present there.
     */
    @SerializedName("toc")
    private List<TocItem> toc;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public List<TocItem> getToc() {
        return toc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToc(List<TocItem> toc) {
        this.toc = toc;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing HDAudioBookModel,
     * and Java serialization writes that model along with it.
     */
    public class TocItem implements Serializable {

        @SerializedName("children")
        private List<Children> children;
        @SerializedName("url")
        private String url;
        @SerializedName("name")
        private String name;


        public List<Children> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setChildren(List<Children> children) {
            this.children = children;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * An entry in a TocItem. AudioBookDescAdapter parses the part of url after the first "=" as
     * the chapter start in seconds, and shows name as the chapter title.
     */
    public class Children implements Serializable {

        @SerializedName("description")
        private String description;
        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
