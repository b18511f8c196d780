package com.dorvevik.voalearningenglish.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pools: one disk thread for Room and file work, a small pool for other
 * background work, and the main thread.
 */
public class AppExecutors {

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();

    private final ExecutorService background = Executors.newFixedThreadPool(2);

    private final Executor mainThread = new MainThreadExecutor();

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public ExecutorService backgroundExecutor() {
        return background;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
