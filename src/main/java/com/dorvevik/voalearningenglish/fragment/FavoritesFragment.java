/*
 * Shows the signed-in user's favorites of one media type. It reads up to 50 favorite keys from
 * Firebase Realtime Database, then fetches the history rows for those keys from Room on a
 * background executor and posts them into items on the main looper. The Firebase path depends on
 * mediaType, which onCreate restores from the arguments. Tapping a row opens either the audio
 * details screen or the video player, depending on the row's own media type. bindViews must set
 * recyclerView before setupViews builds the adapter around items.
 */
package com.dorvevik.voalearningenglish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.dorvevik.voalearningenglish.ui.media.PlayerActivity;
import com.dorvevik.voalearningenglish.ui.media.VOAAudioDetailsActivity;
import com.dorvevik.voalearningenglish.util.DateFormatter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoritesFragment extends BaseFragment {

    /**
     * This default stays only when no arguments are set; it chooses between the audio and video
     * favorites paths in loadFavorites.
     */
    MediaType mediaType=MediaType.VOA_AUDIO;
    public ArrayList<HistoryEntry> items=new ArrayList<>();
    ArrayList<HistoryEntry> favorites;
    public BaseRecyclerAdapter<HistoryEntry> adapter;
    private RecyclerView recyclerView;

    /**
     * Holds the root reference of the database; every loadFavorites call replaces it.
     */
    private DatabaseReference favoritesRef;

    /** Used when the system recreates the page; onCreate takes the type back from the arguments. */
    public FavoritesFragment() {
    }

    public FavoritesFragment(MediaType type) {
        mediaType=type;
        Bundle args=new Bundle();
        args.putSerializable("media_type", type);
        // The "media_type" key must match the key that onCreate reads, or a recreated page would
        // fall back to VOA_AUDIO.
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mediaType keeps the value given by the constructor or the VOA_AUDIO
        // default.
        if(getArguments()!=null)mediaType=(MediaType) getArguments().getSerializable("media_type");
    }


    private void loadFavorites(){
         favoritesRef = FirebaseDatabase.getInstance().getReference();
         FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, nothing is queried and items keeps whatever it already held.
        if(firebaseUser!=null){
            // For example, a user with uid u1 and type VOA_VIDEO reads favorites/voa_vi/u1; every
            // other type reads favorites/voa_au/u1.
            String uId = firebaseUser.getUid();
            // Video favorites are stored under a separate path
            String path="favorites/voa_au/"+uId;
            if(mediaType.getValue()== MediaType.VOA_VIDEO.getValue()){
                path="favorites/voa_vi/"+uId;
            }
            // limitToFirst caps the read at 50 children, so at most 50 keys reach the Room query.
            Query query = favoritesRef.child(path).limitToFirst(50);
            // Each call gets its own empty ids list, filled inside the callback, so keys from an
            // earlier load never carry over.
            final ArrayList<String> ids=new ArrayList<>();
            // A single-value listener fires once with the current data and is then removed, so
            // later Firebase changes appear only after the next onShow.
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Only the child keys are used and their values are ignored: children k1 and
                    // k2 give the keys {"k1", "k2"}, and a path with no children gives an empty
                    // array.
                    Iterator<DataSnapshot> iterator=snapshot.getChildren().iterator();
                    while (iterator.hasNext()){
                        String key = iterator.next().getKey();
                        ids.add(key);
                    }
                    String[] keys = ids.toArray(new String[ids.size()]);
                    // Firebase delivers onDataChange on the main thread, so the Room query is
                    // handed to a single-thread executor.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        public void run() {
                            MyRoomDatabase database = GlobalApplication.getInstance().database;
                            // The rows shown are the history entries the DAO returns for these
                            // keys. The result is cast to ArrayList, so it must be one at runtime.
                            favorites=(ArrayList<HistoryEntry>) database.historyDao().getHistoryByKeys(keys);
                            Log.d("appdebug", "run load db: "+keys.toString()+ favorites.size());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // items is the adapter's backing list, so it is cleared and
                                    // refilled rather than reassigned, on the thread that reads it.
                                    items.clear();
                                    items.addAll(favorites);
                                    if(recyclerView!=null && adapter!=null)adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    // Shutdown lets the one queued task finish and then ends the executor's
                    // thread.
                    executor.shutdown();
                }
            });

        }



    }

    /**
     * recyclerView must already be set by bindViews; if it is null, setLayoutManager throws a
     * NullPointerException.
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
                Picasso.get().load(item.getImageUrl()).into(itemImage);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.LessonClickListener(){
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes items, the list the adapter was built on, so it returns the entry
                // shown in the tapped row.
                HistoryEntry item=items.get(pos);
                // Both branches pass a thumb with only the key and object id filled in, audio
                // under "VOA_AUDIO_EXTRA_KEY" and video under "EXTRA_VIDEO_VOA_KEY"; a tap on any
                // other type does nothing.
                if(item.getMediaType()== MediaType.VOA_AUDIO.getValue()){
                    VOAMediaThumb voaMediaThumb=new VOAMediaThumb();
                    voaMediaThumb._key=item.getKey();
                    voaMediaThumb.ObjectId=item.getObjectId();
                    Intent intentAudio=new Intent(requireContext(), VOAAudioDetailsActivity.class);
                    intentAudio.putExtra("VOA_AUDIO_EXTRA_KEY", voaMediaThumb);
                    startActivity(intentAudio);
                }else if(item.getMediaType()== MediaType.VOA_VIDEO.getValue()){
                        Intent intent=new Intent(requireContext(), PlayerActivity.class);
                        VOAMediaThumb voaMediaThumb=new VOAMediaThumb();
                        voaMediaThumb._key=item.getKey();
                        voaMediaThumb.ObjectId=item.getObjectId();
                        intent.putExtra("EXTRA_VIDEO_VOA_KEY", voaMediaThumb);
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
        // Every onShow call reads Firebase again, so favorites added since the last show appear.
        loadFavorites();
    }

}
