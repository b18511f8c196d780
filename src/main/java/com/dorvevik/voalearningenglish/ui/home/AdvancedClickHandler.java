/*
 * Handles a tap on a program in the advanced row. It reads a per-program flag to decide whether
 * the entry is a video, turns the program string into a numeric id with the matching video or
 * audio lookup, and navigates to the preview screen with both values. ProgramAdapter calls it
 * through invoke, which unboxes the tapped index and forwards it to onItemClick.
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

final class AdvancedClickHandler extends Lambda implements Function1 {
    final int[] isVideo;
    final ArrayList<HomeItem> items;
    final String[] programs;
    final NavController navController;

    AdvancedClickHandler(int[] isVideo, ArrayList<HomeItem> items, String[] programs, NavController navController) {
        // The 1 given to Lambda is the function's arity, matching the single index argument.
        super(1);
        this.isVideo = isVideo;
        this.items = items;
        this.programs = programs;
        this.navController = navController;
    }

    public final void onItemClick(int it) {
        int programId;
        final HomeFragmentDirections.PreviewNavigationArgs previewNavigationArgs = HomeFragmentDirections.navigationToVoaPreview();
        Intrinsics.checkNotNullExpressionValue(
                previewNavigationArgs,
                "navigationToVoaPreview()"
        );
        // The flag array is indexed through the item's stored position, while programs is indexed
        // by the tapped index directly. The fragment builds each item with position equal to its
        // index, so both point at the same program. Only a flag of exactly 1 selects video.
        previewNavigationArgs.setVideo(isVideo[items.get(it).position] == 1);
        if (previewNavigationArgs.isVideo()) {
            programId = DateFormatter.INSTANCE.getVideoProgramId(programs[it]);
        } else {
            programId = DateFormatter.INSTANCE.getProgramId(programs[it]);
        }
        previewNavigationArgs.setProgramId(programId);
        NavigationExtensions.navigate(
                navController,
                previewNavigationArgs
        );
    }

    @Override
    public Object invoke(Object position) {
        this.onItemClick(((Number) position).intValue());
        return Unit.INSTANCE;
    }
}
