package com.dorvevik.voalearningenglish.adapter.common;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of {@link BaseRecyclerAdapter}; getView finds a view of the row once and keeps it.
 */
public class LessonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public LessonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's view with this id, or null. */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
