/*
 * Adapts a list of HomeItem to program cards that show a title and an image, and reports taps as
 * adapter positions through a callback. Each ViewHolder gets the callback when it is created and
 * calls it with its current adapter position when its layout is clicked. onBindViewHolder stores
 * the item on the holder, sets the label, and chooses an image resource array by the item's level
 * and an entry by its position, which Picasso loads into the card.
 */
package com.dorvevik.voalearningenglish.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.ProgramItemBinding;
import com.dorvevik.voalearningenglish.ui.home.item.HomeItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link RecyclerView.Adapter} that can display a {@link HomeItem}.
 */
public class ProgramAdapter
        extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    /**
     * Held as given, without a copy; HomeFragment's click handlers index the same list, so
     * positions agree.
     */
    private final List<HomeItem> items;

    private final Function1<Integer, Unit> callback;

    public ProgramAdapter(List<? extends HomeItem> mValues, Function1<? super Integer, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(
                mValues,
                "mValues"
        );
        Intrinsics.checkNotNullParameter(
                callback,
                "callback"
        );

        // Unchecked casts: the wildcard list is only read as HomeItem, and the callback only ever
        // receives Integer, so treating both with the exact types is sound for this use.
        this.items = (List<HomeItem>) mValues;
        this.callback = (Function1<Integer, Unit>) callback;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        Intrinsics.checkNotNullParameter(
                parent,
                "parent"
        );
        ProgramItemBinding binding = ProgramItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(
                binding,
                "inflate(\n               \u2026      false\n            )"
        );

        // Every holder shares the single callback, so all cards in one list report to the same
        // handler.
        return new ProgramViewHolder(
                binding,
                this.callback
        );
    }

    @Override
    public void onBindViewHolder(
            ProgramViewHolder holder,
            int position
    ) {
        Intrinsics.checkNotNullParameter(
                holder,
                "holder"
        );
        // The item is stored on the holder first because the image step below reads it back
        // through getItem.
        holder.setItem(items.get(position));
        holder.getTitleView().setText(
                items.get(position).label
        );
        HomeItem item = holder.getItem();
        Intrinsics.checkNotNull(item);

        final TypedArray arr;
        // The item's level picks the image array: 1 uses beginning_imgs, 2 uses inter_imgs, and
        // any other value uses adv_imgs. For example, level 3 loads from adv_imgs.
        if (item.level == 1) {
            arr = holder.getContext().getResources()
                    .obtainTypedArray(
                            R.array.beginning_imgs
                    );
            Intrinsics.checkNotNullExpressionValue(
                    arr,
                    "holder.context.resources\u2026y(R.array.beginning_imgs)"
            );
        } else {
            if (item.level == 2) {
                arr = holder.getContext().getResources()
                        .obtainTypedArray(
                                R.array.inter_imgs
                        );
                Intrinsics.checkNotNullExpressionValue(
                        arr,
                        "holder.context.resources\u2026Array(R.array.inter_imgs)"
                );
            } else {
                arr = holder.getContext().getResources()
                        .obtainTypedArray(
                                R.array.adv_imgs
                        );
                Intrinsics.checkNotNullExpressionValue(
                        arr,
                        "holder.context.resources\u2026edArray(R.array.adv_imgs)"
                );
            }
        }

        // The image is the entry at item.position within the chosen array, so each image array
        // must be ordered like its program array. 0 is the default resource id if the entry holds
        // none.
        Picasso.get().load(arr.getResourceId(
                                item.position,
                                0
                        )
                )
                .into(holder.getImageView());
        // A TypedArray is obtained on every bind and must be recycled after use; the id has
        // already been read, so recycling here is in order.
        arr.recycle();
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the list's size must not change without the adapter being
        // notified.
        return this.items.size();
    }

    /** Holds the views of one program item. */
    public final class ProgramViewHolder
            extends RecyclerView.ViewHolder {

        @
                Nullable
        private HomeItem item;

        private final TextView titleView;

        private final ImageView imageView;

        /**
         * The root view's context, used during bind to reach the resources for the image arrays.
         */
        private final Context context;

        /**
         * The adapter's callback, kept per holder so the click listener can reach it without a
         * reference to the adapter.
         */
        private final Function1<Integer, Unit> callback;

        /**
         * Setup the click event listener
         */
        public ProgramViewHolder(
                ProgramItemBinding binding,
                Function1<? super Integer, Unit> callback
        ) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(
                    binding,
                    "binding"
            );
            Intrinsics.checkNotNullParameter(
                    callback,
                    "callback"
            );

            this.callback = (Function1<Integer, Unit>) callback;
            this.titleView = binding.itemTitle;
            Intrinsics.checkNotNullExpressionValue(
                    binding.itemDateContent,
                    "binding.itemDateContent"
            );

            this.imageView = binding.itemImage;
            Intrinsics.checkNotNullExpressionValue(
                    imageView,
                    "binding.itemImage"
            );
            Context context = binding.getRoot()
                    .getContext();
            Intrinsics.checkNotNullExpressionValue(
                    context,
                    "binding.root.context"
            );
            this.context = context;
            // a click on the item layout invokes the callback with this holder's position
            binding.itemLayout.setOnClickListener(
            (view) -> handleClick(
                    this,
                    view
            )
            );
        }

        /**
         * Handle recycle view item click
         */
        private static void handleClick(
                ProgramViewHolder this$0,
                View it
        ) {
            Intrinsics.checkNotNullParameter(
                    this$0,
                    "this$0"
            );
            // The position is read at click time, not at bind time, so it reflects where the
            // holder currently sits in the adapter.
            this$0.callback.invoke(this$0.getAdapterPosition());
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final Context getContext() {
            return context;
        }

        @
                Nullable
        public final HomeItem getItem() {
            return this.item;
        }

        public final void setItem(@
                Nullable HomeItem item) {
            // Called on each bind before the title and image are set.
            this.item = item;
        }
    }
}
