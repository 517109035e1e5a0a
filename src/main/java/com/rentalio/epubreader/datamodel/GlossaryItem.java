/*
 * Holds one glossary entry as plain strings: an id, the term with its definition, translation and
 * pronunciation, and references to audio, video, an image and a url, each set and read on its own.
 */
package com.rentalio.epubreader.datamodel;

/**
 * One glossary_item of a book's glossary XML.
 */
public class GlossaryItem {

    /**
     * Every field starts null, so a getter returns null for any part that was never set; a caller
     * must check before using a value.
     */
    private String glossaryId;
    private String term;
    private String definition;
    private String translation;
    private String pronunciation;
    /**
     * The media and link values are kept exactly as given; nothing here resolves or validates
     * them.
     */
    private String audio;
    private String video;
    private String image;
    private String url;

    public String getGlossaryId() {
        return glossaryId;
    }

    public void setGlossaryId(String glossaryId) {
        this.glossaryId = glossaryId;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
