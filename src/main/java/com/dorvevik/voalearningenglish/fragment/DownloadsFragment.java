/*
 * Lists the downloaded records that Room holds for one media type, each with its title, a
 * formatted date and a Picasso-loaded image, and opens the audio details screen when a VOA_AUDIO
 * record is tapped. mediaType selects the records; onCreate restores it from the arguments. onShow
 * queries the download DAO on a background executor and posts the result into items, the list the
 * adapter is built on. setupRecyclerView uses recyclerView, which is set only in bindViews, so
 * bindViews must run before setupViews.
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
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.adapter.common.LessonViewHolder;
import com.dorvevik.voalearningenglish.base.BaseFragment;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.dorvevik.voalearningenglish.ui.media.VOAAudioDetailsActivity;
import com.dorvevik.voalearningenglish.util.DateFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows downloaded records of one media type from the Room database; the type comes from the
 * constructor (and for a recreated page from its arguments) and replaces the VOA_AUDIO default.
 */
public class DownloadsFragment extends BaseFragment {

    /**
     * This default stays only if no arguments are set. loadDownloads passes mediaType.getValue()
     * to the DAO as the filter.
     */
    MediaType mediaType= MediaType.VOA_AUDIO;
    public ArrayList<DownloadedAudioRecord> items=new ArrayList<>();
    ArrayList<DownloadedAudioRecord> downloads;
    public BaseRecyclerAdapter<DownloadedAudioRecord> adapter;
    private RecyclerView recyclerView;
    /** Used when the system recreates the page; onCreate takes the type back from the arguments. */
    public DownloadsFragment() {
    }

    public DownloadsFragment(MediaType type) {
        mediaType=type;
        // The "media_type" key must match the key that onCreate reads back, or a recreated page
        // would fall back to VOA_AUDIO.
        Bundle args=new Bundle();
        args.putSerializable("media_type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mediaType keeps whatever value the constructor or the VOA_AUDIO
        // default gave it.
        if(getArguments()!=null)mediaType=(MediaType) getArguments().getSerializable("media_type");
    }


    /**
     * The DAO query runs on a background executor, shut down once the query is run; the list
     * update and adapter refresh go back to the main looper.
     */
    private void loadDownloads(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                MyRoomDatabase database = GlobalApplication.getInstance().database;
                // The DAO result is cast to ArrayList, so it must be one at runtime. Otherwise a
                // ClassCastException stops this task and nothing is posted.
                downloads=(ArrayList<DownloadedAudioRecord>) database.downloadDao().getDownloadsByType(mediaType.getValue());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Clearing before adding means a repeated onShow replaces the rows: 5
                        // downloads loaded twice still show 5 rows, not 10.
                        items.clear();
                        items.addAll(downloads);
                        // If the load finishes before setupRecyclerView has run, the records still
                        // go into items, which is the list passed to the adapter.
                        if(recyclerView!=null && adapter!=null)adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * recyclerView must already be set by bindViews; if it is null, setLayoutManager throws a
     * NullPointerException.
     */
    private void setupRecyclerView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.ItemBinder<DownloadedAudioRecord>() {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.fragment_watch_download_item;
            }

            @Override
            public void bind(DownloadedAudioRecord item, LessonViewHolder holder, int viewType, int position) {
                ((CardView)holder.getView(R.id.watch_history_item_cardview)).setVisibility(View.VISIBLE);
                TextView titleTextView=(TextView) holder.getView(R.id.item_title);
                titleTextView.setText(item.getTitle());
                TextView dateTextView=(TextView) holder.getView(R.id.item_date_content);
                dateTextView.setText(DateFormatter.formatDate(item.getDate()));
                ImageView itemImage=(ImageView) holder.getView(R.id.item_image);
                // Picasso fetches the record's image URL off the main thread and sets it into the
                // row's ImageView when it is ready.
                Picasso.get().load(item.getImageUrl()).into(itemImage);

            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.LessonClickListener(){
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes items, the list the adapter was built from, so it picks out the
                // record shown in the tapped row.
                DownloadedAudioRecord item=items.get(pos);
                // Only VOA_AUDIO records open a screen; a tap on a record of any other type does
                // nothing.
                if(item.getMediaType()== MediaType.VOA_AUDIO.getValue()){
                    // The details screen receives a thumb with only the key and object id filled
                    // in, under "VOA_AUDIO_EXTRA_KEY".
                    VOAMediaThumb voaMediaThumb=new VOAMediaThumb();
                    voaMediaThumb._key=item.getKey();
                    voaMediaThumb.ObjectId=item.getObjectId();
                    Intent intentAudio=new Intent(requireContext(), VOAAudioDetailsActivity.class);
                    intentAudio.putExtra("VOA_AUDIO_EXTRA_KEY", voaMediaThumb);
                    startActivity(intentAudio);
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
        return R.layout.fragment_watch_download;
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
        // Every onShow call runs a new query on a new executor, so downloads added since the last
        // show appear.
        loadDownloads();
    }

}
