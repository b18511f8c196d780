package com.dorvevik.voalearningenglish.sites.duckywidget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll glides at an even, slower pace, for a chat that grows
 * one line at a time.
 */
public class SmoothScrollingLinearLayoutManager extends LinearLayoutManager {

    /** Time to scroll one inch; the default scroller takes 25 ms. */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public SmoothScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** A position past the end (such as the item count) scrolls to the last item. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (state.getItemCount() == 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(Math.min(position, state.getItemCount() - 1));
        startSmoothScroll(scroller);
    }
}
