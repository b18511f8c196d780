package com.dorvevik.voalearningenglish.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's list: the binder gives the row layout and fills each
 * row. The list is kept by reference, so a caller that changes it calls notifyDataSetChanged.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<LessonViewHolder> {

    /** Supplies the row layout and fills a row. */
    public interface ItemBinder<T> {
        int getItemLayout(int viewType);

        void bind(T item, LessonViewHolder holder, int viewType, int position);
    }

    /** A tap on a row, with the row's position. */
    public interface LessonClickListener {
        void onItemClick(View v, int position);
    }

    private final List<T> items;
    private final ItemBinder<T> binder;
    private LessonClickListener clickListener;

    public BaseRecyclerAdapter(List<T> items, ItemBinder<T> binder) {
        this.items = items;
        this.binder = binder;
    }

    public void setOnItemClickListener(LessonClickListener listener) {
        clickListener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(binder.getItemLayout(viewType), parent, false);
        LessonViewHolder holder = new LessonViewHolder(row);
        row.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {
        binder.bind(items.get(position), holder, holder.getItemViewType(), position);
    }
}
