package com.dorvevik.voalearningenglish.activity;
public class WatchHistoryActivity extends androidx.appcompat.app.AppCompatActivity {}
