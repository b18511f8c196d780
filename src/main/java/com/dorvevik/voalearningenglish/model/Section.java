package com.dorvevik.voalearningenglish.model;

/** A row of dev_ielts: one recorded section of a practice test and its download state. */
public class Section {
    final int id;
    final int test;
    /** Column section: its place in the test, from 0. */
    final int section;
    /** Column download_url. */
    final String url;
    /** Column downloaded: 1 once the file is on the device. */
    int downloadState;
    /** Column downloadedUrl: the local file, "0" while there is none. */
    String localPath;

    public Section(int id, int test, int section, String url, int downloadState,
            String localPath) {
        this.id = id;
        this.test = test;
        this.section = section;
        this.url = url;
        this.downloadState = downloadState;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
