/*
 * Manages one modal dialog at a time in the dialog field. show puts up an indeterminate spinner,
 * and showDownloadDialog asks whether to download the current talk. download then puts a progress
 * dialog in the same field, and its listener closes it through dismiss. Because both share that
 * field, a call to show or dismiss also closes a running download's progress dialog, but the
 * download itself goes on.
 */
package com.dorvevik.voalearningenglish.view;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.TextEncoder;
import com.dorvevik.voalearningenglish.activity.TedListeningActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.Talk;
import com.dorvevik.voalearningenglish.util.DateFormatter;
import com.dorvevik.voalearningenglish.util.FileDownloader;

import java.io.File;

/**
 * The spinner shown while a screen loads its content, and the talk screen's offline download.
 */
public class LoadingDialog {

    /**
     * Null when nothing is shown; show closes the previous dialog before replacing it.
     */
    private AlertDialog dialog;

    /** Shows the spinner over the activity; the back key does not close it. */
    public void show(Activity activity) {
        dismiss();
        // A finishing activity gets no dialog, and the field stays null.
        if (activity.isFinishing()) {
            return;
        }
        ProgressBar spinner = new ProgressBar(activity);
        // Converts 24 dp to pixels: at density 2.0 this is 48 px on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.loading)
                .setView(spinner)
                .setCancelable(false)
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Asks to keep the talk for offline use. OK downloads its video, at the quality the screen
     * plays, into the downloads folder and lists it among the downloads.
     */
    public void showDownloadDialog(Activity activity) {
        // Only the talk screen may call this, because any other activity fails the cast with
        // ClassCastException.
        TedListeningActivity screen = (TedListeningActivity) activity;
        Talk talk = screen.getTalk();
        String url = TextEncoder.getVideoUrl(talk, screen.getVideoQualityIndex());
        new AlertDialog.Builder(activity)
                .setTitle(talk.getTitle())
                .setMessage(R.string.offline_download_ask)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> download(activity, talk, url))
                .show();
    }

    private void download(Activity activity, Talk talk, String url) {
        // One folder per talk id, deleted again when the download fails or is cancelled.
        File folder = DateFormatter.getDownloadFolder(activity, String.valueOf(talk.getId()));
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        progress.setPadding(padding, padding, padding, padding);
        FileDownloader downloader = new FileDownloader(activity, "downloaded_ted_video.mp4", folder.getPath(),
                new FileDownloader.CancellableDownloadListener() {
                    @Override
                    public void onDownloadComplete(String path) {
                        dismiss();
                        // A null path is handled as a failed download, and the folder with any
                        // partial file is removed.
                        if (path == null) {
                            DateFormatter.deleteFolder(folder);
                            Toast.makeText(activity, R.string.offline_download_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DownloadedAudioRecord record = new DownloadedAudioRecord(MediaType.TED_VIDEO.getValue(),
                                System.currentTimeMillis(), talk.getTitle(), "", talk.getLink(), talk.getLink(),
                                talk.getThumbUrl(), "", folder.getPath(), "", null, path);
                        // The insert runs on the disk executor, off the main thread.
                        GlobalApplication.getInstance().executors.diskIO().execute(
                                () -> GlobalApplication.getInstance().database.downloadDao().insert(record));
                        Toast.makeText(activity, R.string.offline_download_done, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int percent) {
                        // percent fits the horizontal bar's default range of 0 to 100.
                        progress.setProgress(percent);
                    }

                    @Override
                    public void onDownloadCancelled() {
                        // Reached after the cancel button passes cancel(true) to the downloader;
                        // whatever it saved is removed with the folder.
                        DateFormatter.deleteFolder(folder);
                    }
                });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.offline_download)
                .setView(progress)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> downloader.cancel(true))
                .show();
        // The download starts only after the progress dialog is in the field, so the dismiss in
        // its completion callback finds it.
        downloader.execute(url);
    }
}
