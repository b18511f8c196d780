/*
 * Lists the lesson levels that LessonRepository returns for the argument 3 as cards, each with an
 * HTML-formatted title, a count and a listened icon, and opens the lesson detail screen when a
 * card is tapped. bindViews finds the RecyclerView and loads the header image, setupViews builds
 * the adapter over lessonItems, and onShow fills that list from a background query.
 * setupRecyclerView uses recyclerView, so bindViews must have run before setupViews.
 */
package com.dorvevik.voalearningenglish.fragment;

import android.content.Intent;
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
import com.dorvevik.voalearningenglish.data.LessonRepository;
import com.dorvevik.voalearningenglish.model.LessonLevel;
import com.dorvevik.voalearningenglish.ui.lesson.LessonDetailLegacyActivity;
import com.dorvevik.voalearningenglish.util.TextFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvancedLessonsFragment extends BaseFragment {


    /**
     * This is the list handed to the adapter; the class never reassigns it, and it is cleared and
     * refilled only on the main thread.
     */
    public ArrayList<LessonLevel> lessonItems=new ArrayList<>();
    /**
     * Holds the latest repository result; it is written on the executor thread and read by the
     * runnable posted to the main looper.
     */
    ArrayList<LessonLevel> lessons;
    public BaseRecyclerAdapter<LessonLevel> adapter;
    private RecyclerView recyclerView;

    public AdvancedLessonsFragment() {
        // Required empty public constructor
    }

    /**
     * Queries the repository on a new single-thread executor, shut down once the query is run,
     * then posts the list update and refresh to the main looper, where RecyclerView reads the list.
     */
    private void loadLessons(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                lessons = LessonRepository.getInstance(getContext()).getLessonLevels(3);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Because the list is cleared before it is refilled, a repeated onShow
                        // replaces the rows instead of appending to them: 12 levels loaded twice
                        // still show 12 rows.
                        lessonItems.clear();
                        lessonItems.addAll(lessons);
                        // The guard covers a load that finishes before the adapter exists. The
                        // rows still land in lessonItems, the list that setupRecyclerView gives to
                        // the adapter.
                        if(recyclerView!=null && adapter!=null)adapter.notifyDataSetChanged();
                    }
                });

            }
        });
        executor.shutdown();
    }

    /**
     * recyclerView must already have been found by bindViews; if it is null, setLayoutManager
     * throws a NullPointerException.
     */
    private void setupRecyclerView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<>(lessonItems, new BaseRecyclerAdapter.ItemBinder<LessonLevel>() {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_writing_list;
            }

            @Override
            public void bind(LessonLevel item, LessonViewHolder holder, int viewType,  int position){
                ((CardView)holder.getView(R.id.cardview_normal)).setVisibility(View.VISIBLE);
                final TextView headingView = (TextView)holder.getView(R.id.heading_tv);
                final TextView countView = (TextView)holder.getView(R.id.count_tv);
                TextFormatter.setHtmlText(headingView, item.getTitle());
                countView.setText(item.getCountText());

                ImageView itemImage = (ImageView) holder.getView(R.id.item_image);
                // A status of "0" shows the plain listening icon, and any other value, such as the
                // "1" set on click, shows the green one.
                itemImage.setImageResource(item.getListenedStatus().equals("0")?R.drawable.ic_listening:R.drawable.ic_listening_green);

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.LessonClickListener(){
            @Override
            public void onItemClick(View v, int pos) {
                // The row is marked as listened in memory before the detail screen opens, so the
                // next bind of this row shows the green icon.
                lessonItems.get(pos).setListenedStatus("1");
                Intent intent=new Intent(getContext(), LessonDetailLegacyActivity.class);
                // The detail screen receives the tapped level's id, along with extra_all_listening
                // set to false.
                intent.putExtra("extra_lesson_level",adapter.getItem(pos).getLevelId());
                intent.putExtra("extra_all_listening",false);
                startActivity(intent);

            }

        });
    }

    @Override
    public void onResume(){
        super.onResume();

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_beginner;
    }
    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        ImageView headerImage=(ImageView) findView(R.id.header_image);
        // Picasso loads the drawable resource into the header asynchronously rather than on the
        // calling thread.
        Picasso.get().load(R.drawable.lesson_more_hard).into(headerImage);
    }
    @Override
    public void setupViews() {
        setupRecyclerView();
    }
    @Override
    public void onShow() {
        // Each call starts a new executor and a new query, so the list is re-read from the
        // repository every time onShow is called.
        loadLessons();
    }

}
