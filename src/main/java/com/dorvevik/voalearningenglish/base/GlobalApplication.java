package com.dorvevik.voalearningenglish.base;

import android.app.Application;
import android.content.Context;

import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.squareup.picasso.Picasso;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The Application: holds the Room database and the executors that the screens share.
 */
public class GlobalApplication extends Application {

    private static GlobalApplication instance;

    /**
     * Set at start by checkTedReal. False shows the fixed YouTube list of talks instead of the
     * ted.com listing.
     */
    public static Boolean isTedReal = true;

    public MyRoomDatabase database;

    public AppExecutors executors;

    public static GlobalApplication getInstance() {
        return instance;
    }

    /** The location check: where ted.com is blocked, its host name does not resolve. */
    public static void checkTedReal(String host) {
        try {
            InetAddress.getByName(host);
            isTedReal = true;
        } catch (UnknownHostException blocked) {
            isTedReal = false;
        }
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        executors = new AppExecutors();
        database = MyRoomDatabase.Companion.getInstance(this);
        // A name lookup is network work, which Android refuses on the main thread.
        executors.backgroundExecutor().execute(() -> checkTedReal("www.ted.com"));
        // Library manifests are not merged into this app's, so Picasso's own provider never gives
        // it a context: it gets one here, once per process.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // a singleton from an earlier Application in this process stays
        }
    }
}
