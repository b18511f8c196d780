/*
 * Lists one talk's captions with their start time and text, colours the row at highlightedIndex,
 * and reports taps to the host activity by index. The host pushes state in through setCaptions,
 * setHighlightedIndex and scrollToIndex, which may be called before the view exists. The captions
 * and the index are kept in fields and used when onCreateView builds the adapter. Each setter
 * refreshes the rows only while an adapter is present.
 */
package com.dorvevik.voalearningenglish.fragment.talk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.adapter.list.ListViewHolder;
import com.dorvevik.voalearningenglish.adapter.list.TalkListAdapter;
import com.dorvevik.voalearningenglish.model.Caption;
import com.dorvevik.voalearningenglish.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One caption list of the talk screen (English or the second language): the caption being played
 * is highlighted and scrolled to, and a tap on a caption tells the host activity, which seeks to it.
 */
public class SubtitleFragment extends Fragment {

    /** The host activity: a caption row was tapped. */
    public interface OnCaptionSelectedListener {
        void onCaptionSelected(int index);
    }

    /**
     * Owned by the fragment and handed to the adapter; setCaptions refills this same list in place
     * rather than replacing it.
     */
    private final List<Caption> captions = new ArrayList<>();
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int highlightedIndex = -1;
    private ListView listView;
    private TalkListAdapter<Caption> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_talk_subtitles, container, false);
        adapter = new TalkListAdapter<Caption>(requireContext(), captions, R.layout.item_caption) {
            @Override
            public void bind(ListViewHolder holder, Caption caption, int position) {
                ((TextView) holder.findView(R.id.caption_time)).setText(TextFormatter.formatTime(caption.getStartTime()));
                ((TextView) holder.findView(R.id.caption_text)).setText(caption.getText());
                // Every row is rebound on each refresh, so a row that loses the highlight is reset
                // to colour 0, which is transparent; without this, a reused row view would keep
                // the old highlight.
                holder.findView(R.id.caption_row).setBackgroundColor(position == highlightedIndex
                        ? ContextCompat.getColor(requireContext(), R.color.caption_highlight) : 0);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is the caption's index in the list. A host that does not implement the
            // interface gets no call, and the tap does nothing.
            if (getActivity() instanceof OnCaptionSelectedListener) {
                ((OnCaptionSelectedListener) getActivity()).onCaptionSelected(position);
            }
        });
        // Brings the highlighted caption back into view when the view is rebuilt; with no captions
        // or an index of -1 it does nothing.
        scrollToIndex(highlightedIndex);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        adapter = null;
    }

    /** Shows these captions (the English list or the second language's). */
    public void setCaptions(List<Caption> captions, boolean isEnglish) {
        this.captions.clear();
        this.captions.addAll(captions);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setHighlightedIndex(int index) {
        highlightedIndex = index;
        if (adapter != null) {
            // This only redraws the rows; bringing the row into view is left to scrollToIndex.
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToIndex(int index) {
        // Out-of-range indexes, such as -1 or one past the last caption, are ignored, and so are
        // calls made while there is no view.
        if (listView != null && index >= 0 && index < captions.size()) {
            listView.smoothScrollToPositionFromTop(index, 0);
        }
    }
}
