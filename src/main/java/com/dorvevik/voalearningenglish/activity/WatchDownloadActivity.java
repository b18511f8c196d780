// Placeholder until the history, favorites and downloads lists land with their own issue; only a
// signed-in Plus user reaches it from Home.
package com.dorvevik.voalearningenglish.activity;

public class WatchDownloadActivity extends androidx.appcompat.app.AppCompatActivity {
}
