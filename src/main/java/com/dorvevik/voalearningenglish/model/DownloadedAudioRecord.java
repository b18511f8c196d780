package com.dorvevik.voalearningenglish.model;

/**
 * A row of watch_downloaded: an item saved for offline use. It has the eight watch_history
 * columns plus where the download's files are.
 */
public class DownloadedAudioRecord extends HistoryEntry {
    /** Column downloaded_dir: the folder holding the files. */
    final String downloadedDir;
    /** Column downloaded_object_json: the item's metadata as JSON. */
    final String json;
    /** Column downloaded_trans_json: path of the translation JSON file, if any. */
    final String transJsonPath;
    /** Column downloaded_media_path: path of the audio file. */
    final String audioPath;

    /** The arguments follow the table's columns. */
    public DownloadedAudioRecord(int type, long openTime, String title, String desc, String rtId,
            String url, String imageUrl, String metadataJSON, String downloadedDir, String json,
            String transJsonPath, String audioPath) {
        super(type, openTime, title, desc, rtId, url, imageUrl, metadataJSON);
        this.downloadedDir = downloadedDir;
        this.json = json;
        this.transJsonPath = transJsonPath;
        this.audioPath = audioPath;
    }

    public String getJson() {
        return json;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getTransJsonPath() {
        return transJsonPath;
    }
}
