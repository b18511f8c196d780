package com.dorvevik.voalearningenglish.model;

import java.util.ArrayList;

/**
 * A talk's subtitles in one language: its captions and the sentences made from them.
 */
public class Subtitle {

    private ArrayList<Caption> captions = new ArrayList<>();
    private ArrayList<Sentence> sentences = new ArrayList<>();

    public ArrayList<Caption> getCaptions() {
        return captions;
    }

    public void setCaptions(ArrayList<Caption> captions) {
        this.captions = captions;
    }

    public void setSentences(ArrayList<Sentence> sentences) {
        this.sentences = sentences;
    }
}
