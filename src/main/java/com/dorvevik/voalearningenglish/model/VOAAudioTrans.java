package com.dorvevik.voalearningenglish.model;

import java.util.List;

/**
 * The translation of an audio's transcript into one language: one text per transcript span.
 */
public class VOAAudioTrans {
    public List<String> trans_hils;
}
