package com.dorvevik.voalearningenglish.activity;
public class WatchDownloadActivity extends androidx.appcompat.app.AppCompatActivity {}
