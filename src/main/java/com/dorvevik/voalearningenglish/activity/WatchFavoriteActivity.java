package com.dorvevik.voalearningenglish.activity;
public class WatchFavoriteActivity extends androidx.appcompat.app.AppCompatActivity {}
