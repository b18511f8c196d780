/*
 * Handles a tap on a program in the beginning row by building preview navigation arguments: a
 * video flag read from the row's is_video array, and a program id derived from the tapped
 * program's string. ProgramAdapter reports taps through invoke, which unboxes the index and hands
 * it to onItemClick, which then navigates with the shared NavController.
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

final class BeginningClickHandler extends Lambda implements Function1 {
    final int[] isVideo;
    final ArrayList<HomeItem> items;
    final String[] programs;
    final NavController navController;
    

    BeginningClickHandler(int[] isVideo, ArrayList<HomeItem> items, String[] programs, NavController navController) {
        // Arity 1: this function takes exactly one argument, the tapped index.
        super(1);
        this.isVideo = isVideo;
        this.items = items;
        this.programs = programs;
        this.navController = navController;
    }

    public final void onItemClick(int it) {
        int programId;
        final HomeFragmentDirections.PreviewNavigationArgs previewNavigationArgs = HomeFragmentDirections.navigationToVoaPreview();
        Intrinsics.checkNotNullExpressionValue(previewNavigationArgs, "navigationToVoaPreview()");
        // A flag of 1 marks a video and takes getVideoProgramId; 0 or any other value takes
        // getProgramId. For example, flags {0, 1} make index 1 a video.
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
        // Returning Unit.INSTANCE gives Kotlin callers the Unit result their function type
        // expects. A non-Number argument fails the cast with ClassCastException.
        this.onItemClick(((Number) position).intValue());
        return Unit.INSTANCE;
    }
}
