package com.dorvevik.voalearningenglish.ui.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.adapter.common.LessonViewHolder;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The VOA audios (or, with "isVideo", videos) of one program, "cateNum", newest first; cateNum 0
 * lists every program's. A tap opens the audio details or the video player with the item.
 */
public class VOAPreviewFragment extends Fragment {

    private final ArrayList<VOAMediaThumb> items = new ArrayList<>();
    private BaseRecyclerAdapter<VOAMediaThumb> adapter;
    private boolean isVideo;
    private View progressBar;
    private View emptyText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_voa_preview, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        isVideo = args.getBoolean("isVideo");
        int cateNum = args.getInt("cateNum");
        progressBar = root.findViewById(R.id.progressBar);
        emptyText = root.findViewById(R.id.empty_text);

        adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.ItemBinder<VOAMediaThumb>() {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_voa_preview;
            }

            @Override
            public void bind(VOAMediaThumb item, LessonViewHolder holder, int viewType, int position) {
                ((TextView) holder.getView(R.id.item_title)).setText(item.title);
                ImageView image = (ImageView) holder.getView(R.id.item_image);
                if (item.previewImg != null && !item.previewImg.isEmpty()) {
                    Picasso.get().load(item.previewImg).into(image);
                }
            }
        });
        adapter.setOnItemClickListener((v, position) -> open(adapter.getItem(position)));
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        Query query = FirebaseFirestore.getInstance().collection(isVideo ? "voa_videos_real" : "voa_audios_real");
        if (cateNum > 0) {
            query = query.whereEqualTo("category", cateNum);
        }
        query.orderBy("date", Query.Direction.DESCENDING).get()
                .addOnSuccessListener(this::showItems)
                .addOnFailureListener(e -> showItems(null));
        return root;
    }

    /** Fills the list from the query's documents; the document id is the item's key. */
    private void showItems(@Nullable QuerySnapshot snapshot) {
        if (getView() == null) {
            return;
        }
        items.clear();
        if (snapshot != null) {
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                VOAMediaThumb thumb = document.toObject(VOAMediaThumb.class);
                thumb._key = document.getId();
                items.add(thumb);
            }
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(VOAMediaThumb thumb) {
        Intent intent = isVideo
                ? new Intent(requireContext(), PlayerActivity.class).putExtra("EXTRA_VIDEO_VOA_KEY", thumb)
                : new Intent(requireContext(), VOAAudioDetailsActivity.class).putExtra("VOA_AUDIO_EXTRA_KEY", thumb);
        startActivity(intent);
    }
}
