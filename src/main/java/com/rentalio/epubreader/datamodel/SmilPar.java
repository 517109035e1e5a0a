/*
 * Holds one synchronised pair of a media overlay: an id, the text fragment reference, and the
 * audio file with the clip's start and end.
 */
package com.rentalio.epubreader.datamodel;

/**
 * One par of a SMIL media overlay: the text fragment and the audio clip read with it.
 */
public class SmilPar {

    private String id;
    private String textSrc;
    private String audioSrc;
    /**
     * clipBegin and clipEnd are kept as the raw strings given; nothing here parses them into times
     * or checks that the start comes before the end.
     */
    private String clipBegin;
    private String clipEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTextSrc() {
        return textSrc;
    }

    public void setTextSrc(String textSrc) {
        this.textSrc = textSrc;
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    public String getClipBegin() {
        return clipBegin;
    }

    public void setClipBegin(String clipBegin) {
        this.clipBegin = clipBegin;
    }

    public String getClipEnd() {
        return clipEnd;
    }

    public void setClipEnd(String clipEnd) {
        this.clipEnd = clipEnd;
    }
}
