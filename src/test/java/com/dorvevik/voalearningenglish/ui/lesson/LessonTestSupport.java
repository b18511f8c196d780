package com.dorvevik.voalearningenglish.ui.lesson;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.LessonSeed;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The lesson tests' common steps: the seed in Room, the translation language, idling, views by text. */
final class LessonTestSupport {
    private LessonTestSupport() {
    }

    /** The database holds exactly the seed; the lessons show in translateCode. */
    static MyRoomDatabase seed(String translateCode) throws Exception {
        // Every sound "plays" for 400 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        GlobalApplication app = GlobalApplication.getInstance();
        PreferenceUtils.putString(app, "PREF_TRANSLATE_CODE", translateCode);
        CompletableFuture.runAsync(() -> {
            app.database.clearAllTables();
            LessonSeed.load(app, app.database.getOpenHelper().getWritableDatabase());
        }, app.executors.diskIO()).get();
        return app.database;
    }

    /** Runs a query on the app's disk thread, as Room requires. */
    static <T> T onDisk(Supplier<T> query) throws Exception {
        return CompletableFuture.supplyAsync(query, GlobalApplication.getInstance().executors.diskIO()).get();
    }

    static LessonDetailsActivity openLesson(int level, int levelTrans) throws Exception {
        Intent intent = new Intent(GlobalApplication.getInstance(), LessonDetailsActivity.class)
                .putExtra("extra_lesson_level", level).putExtra("extra_lesson_level_trans", levelTrans);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the app's background threads finish and their results reach the main thread. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }

    /** The first view showing text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
