/*
 * Shows the viewing history that Room holds for one media type, each row with its title, a
 * formatted date and a Picasso-loaded image. Tapping a row opens the audio details screen, the
 * video player or the talk screen, depending on the row's own media type. mediaType is restored
 * from the arguments in onCreate and is passed to the history DAO when onShow starts a background
 * load. The load posts its result into items on the main looper, the list the adapter is built on.
 * bindViews must set recyclerView before setupViews calls setupRecyclerView.
 */
package com.dorvevik.voalearningenglish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.TedListeningActivity;
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.adapter.common.LessonViewHolder;
import com.dorvevik.voalearningenglish.base.BaseFragment;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.TalkThumb;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.dorvevik.voalearningenglish.ui.media.PlayerActivity;
import com.dorvevik.voalearningenglish.ui.media.VOAAudioDetailsActivity;
import com.dorvevik.voalearningenglish.util.DateFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the local viewing history for one media type; the type comes from the constructor (and
 * for a recreated page from its arguments) and replaces the VOA_AUDIO default.
 */
public class WatchHistoryFragment extends BaseFragment {


    /**
     * Used as the DAO filter through getValue(); this default stays only when no arguments are
     * set.
     */
    MediaType mediaType=MediaType.VOA_AUDIO;
    public ArrayList<HistoryEntry> items=new ArrayList<>();
    /**
     * Holds the latest DAO result; it is written on the executor thread and read by the runnable
     * posted to the main looper.
     */
    ArrayList<HistoryEntry> history;
    public BaseRecyclerAdapter<HistoryEntry> adapter;
    private RecyclerView recyclerView;
    /** Used when the system recreates the page; onCreate takes the type back from the arguments. */
    public WatchHistoryFragment() {
    }

    public WatchHistoryFragment(MediaType type) {
        mediaType=type;
        Bundle args=new Bundle();
        args.putSerializable("media_type", type);
        // The "media_type" key here must match the key that onCreate reads back.
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mediaType keeps the value given by the constructor or the VOA_AUDIO
        // default.
        if(getArguments()!=null)mediaType=(MediaType) getArguments().getSerializable("media_type");
    }


    /**
     * The history query runs on a new single-thread executor, shut down once the query is run;
     * the list update and adapter refresh are posted back to the main looper.
     */
    private void loadHistory(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                MyRoomDatabase database = GlobalApplication.getInstance().database;
                // The DAO result is cast to ArrayList; if it were any other List, a
                // ClassCastException would end this task before anything is posted.
                history=(ArrayList<HistoryEntry>) database.historyDao().getHistoryByType(mediaType.getValue());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Clearing before adding keeps a repeated onShow from duplicating rows: 7
                        // entries loaded twice still show 7 rows.
                        items.clear();
                        items.addAll(history);
                        // If the query finishes before the adapter exists, the entries still go
                        // into items, the list setupRecyclerView passes to the adapter.
                        if(recyclerView!=null && adapter!=null)adapter.notifyDataSetChanged();
                    }
                });

            }
        });
        executor.shutdown();
    }

    /**
     * recyclerView is set only in bindViews; calling this earlier throws a NullPointerException at
     * setLayoutManager.
     */
    private void setupRecyclerView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.ItemBinder<HistoryEntry>() {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.fragment_watch_history_item;
            }

            @Override
            public void bind(HistoryEntry item, LessonViewHolder holder, int viewType, int position) {
                ((CardView)holder.getView(R.id.watch_history_item_cardview)).setVisibility(View.VISIBLE);
                TextView titleTextView=(TextView) holder.getView(R.id.item_title);
                titleTextView.setText(item.getTitle());
                TextView dateTextView=(TextView) holder.getView(R.id.item_date_content);
                dateTextView.setText(DateFormatter.formatDate(item.getDate()));
                ImageView itemImage=(ImageView) holder.getView(R.id.item_image);
                // Picasso loads the entry's image URL off the main thread and sets it into this
                // row's ImageView when it arrives.
                Picasso.get().load(item.getImageUrl()).into(itemImage);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.LessonClickListener(){
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes items, the list the adapter was built from, so it selects the entry
                // in the tapped row.
                HistoryEntry item=items.get(pos);
                // The branch depends on the entry's stored type, not on mediaType, so one list
                // could open different screens. Both VOA branches pass a thumb holding only the
                // key and object id.
                if(item.getMediaType()==MediaType.VOA_AUDIO.getValue()){
                    VOAMediaThumb voaMediaThumb=new VOAMediaThumb();
                    voaMediaThumb._key=item.getKey();
                    voaMediaThumb.ObjectId=item.getObjectId();
                    Intent intentAudio=new Intent(requireContext(), VOAAudioDetailsActivity.class);
                    intentAudio.putExtra("VOA_AUDIO_EXTRA_KEY",voaMediaThumb);
                    startActivity(intentAudio);
                }else if(item.getMediaType()==MediaType.VOA_VIDEO.getValue()){
                    Intent intent=new Intent(requireContext(), PlayerActivity.class);
                    VOAMediaThumb voaMediaThumb=new VOAMediaThumb();
                    voaMediaThumb._key=item.getKey();
                    voaMediaThumb.ObjectId=item.getObjectId();
                    intent.putExtra("EXTRA_VIDEO_VOA_KEY",voaMediaThumb);
                    startActivity(intent);
                }else{
                    // Any other media type is opened as a talk
                    Intent intent=new Intent(requireContext(), TedListeningActivity.class);
                    // The talk screen gets a thumb with only the title, link and object id under
                    // "extra_talk_thumb"; no key is passed, unlike the VOA branches.
                    TalkThumb talkThumb=new TalkThumb();
                    talkThumb.setTitle(item.getTitle());
                    talkThumb.setLink(item.getLink());
                    talkThumb.setObjectId(item.getObjectId());
                    intent.putExtra("extra_talk_thumb",talkThumb);
                    startActivity(intent);
                }

            }

        });
    }


    @Override
    public void onResume(){
        super.onResume();

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_watch_history;
    }
    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
    }
    @Override
    public void setupViews() {
        setupRecyclerView();
    }
    @Override
    public void onShow() {
        // Every onShow call re-runs the history query, so entries recorded since the last show
        // appear.
        loadHistory();
    }

}
