package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

/**
 * Chapters of a book's NCX in reading order, and the spine file names.
 */
public class TableOfContent {

    private ArrayList<ChapterEntry> chapterList = new ArrayList<ChapterEntry>();
    private ArrayList<String> spines = new ArrayList<String>();

    public void addChapter(Chapter chapter) {
        chapterList.add(chapter);
    }

    public ArrayList<ChapterEntry> getChapterList() {
        return chapterList;
    }

    public ArrayList<String> getSpines() {
        return spines;
    }

    /**
     * A title and the file it points at.
     */
    public static class ChapterEntry {
        protected String title;
        protected String href;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHref() {
            return href;
        }
    }

    /**
     * A navPoint of the NCX: its file (src, without fragment) is the entry's href.
     */
    public static class Chapter extends ChapterEntry {
        private String chapterNumber;
        private String manifestId;
        private String cfi;

        public String getChapterNumber() {
            return chapterNumber;
        }

        public void setChapterNumber(String chapterNumber) {
            this.chapterNumber = chapterNumber;
        }

        public String getManifestId() {
            return manifestId;
        }

        public void setManifestId(String manifestId) {
            this.manifestId = manifestId;
        }

        public String getSrc() {
            return href;
        }

        public void setSrc(String src) {
            this.href = src;
        }

        public String getCfi() {
            return cfi;
        }

        public void setCfi(String cfi) {
            this.cfi = cfi;
        }
    }
}
