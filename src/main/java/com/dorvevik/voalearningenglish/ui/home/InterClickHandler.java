/*
 * Handles a tap on a program in the intermediate row. The tapped index selects a flag from the
 * row's is_video array and a string from its program array. The string goes through the video or
 * audio id lookup the flag picks, and the result is passed to the preview screen through the
 * shared NavController. ProgramAdapter reaches this class only through invoke, which converts the
 * boxed index to an int.
 */
package com.dorvevik.voalearningenglish.ui.home;

import androidx.navigation.NavController;

import com.dorvevik.voalearningenglish.ui.home.item.HomeItem;
import com.dorvevik.voalearningenglish.util.DateFormatter;
import com.dorvevik.voalearningenglish.view.NavigationExtensions;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InterClickHandler extends Lambda implements Function1 {
    final int[] isVideo;
    final ArrayList<HomeItem> items;
    final String[] programs;
    final NavController navController;

    InterClickHandler(int[] isVideo, ArrayList<HomeItem> items, String[] programs, NavController navController) {
        // Arity 1 for Lambda, matching the one index argument invoke receives.
        super(1);
        this.isVideo = isVideo;
        this.items = items;
        this.programs = programs;
        this.navController = navController;
    }

    public final void onItemClick(int position) {
        int programId;
        final HomeFragmentDirections.PreviewNavigationArgs previewNavigationArgs = HomeFragmentDirections.navigationToVoaPreview();
        Intrinsics.checkNotNullExpressionValue(previewNavigationArgs, "navigationToVoaPreview()");
        // The item's own position equals this one, because items were built from the same index. An
        // is_video entry of 1 selects the video id lookup, and anything else selects the audio
        // one.
        previewNavigationArgs.setVideo(isVideo[items.get(position).position] == 1);
        if (previewNavigationArgs.isVideo()) {
            // The video lookup runs only when the flag equals 1.
            programId = DateFormatter.INSTANCE.getVideoProgramId(programs[position]);
        } else {
            programId = DateFormatter.INSTANCE.getProgramId(programs[position]);
        }
        // The id from whichever lookup ran is stored on the same args object before navigation.
        previewNavigationArgs.setProgramId(programId);
        NavigationExtensions.navigate(
                navController,
                previewNavigationArgs
        );
    }

    @Override
    public Object invoke(Object position) {
        // ProgramAdapter passes a boxed index. Unboxing through Number accepts any numeric box,
        // and returning Unit.INSTANCE satisfies the Function1 contract.
        this.onItemClick(((Number) position).intValue());
        return Unit.INSTANCE;
    }
}
