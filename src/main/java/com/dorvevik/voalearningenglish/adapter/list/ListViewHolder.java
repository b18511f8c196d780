package com.dorvevik.voalearningenglish.adapter.list;

import android.util.SparseArray;
import android.view.View;

/**
 * A row of {@link TalkListAdapter}, kept as the row view's tag; findView finds a view of the
 * row once and keeps it.
 */
public class ListViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The row's view with this id, or null. */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
