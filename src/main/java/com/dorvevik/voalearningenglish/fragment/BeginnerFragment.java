/*
 * Shows one list of lesson levels taken from LessonRepository, one card per level with its title,
 * lesson count and an icon that depends on its listened status. initViews finds the RecyclerView
 * and loads the header image. setupViews then builds the adapter over lessonList. loadData fills
 * that same list off the main thread and tells the adapter to redraw. Tapping a card marks it
 * listened and opens LessonDetailLegacyActivity with that level's id.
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

public class BeginnerFragment extends BaseFragment {

    /**
     * This is the list object handed to the adapter in setupRecycler; loadLessons clears and
     * refills it rather than assigning a new list.
     */
    public ArrayList<LessonLevel> lessonList = new ArrayList<>();
    /**
     * Holds the repository result between the worker thread that writes it and the main-thread
     * runnable that copies it into lessonList.
     */
    ArrayList<LessonLevel> lessons;
    public BaseRecyclerAdapter<LessonLevel> lessonAdapter;
    private RecyclerView recyclerView;

    /**
     * Reads the levels on a new single-thread executor, shut down once the read is run, so the
     * repository is never queried on the main thread. The list update and adapter refresh are
     * posted back to the main looper, where RecyclerView reads the list.
     */
    private void loadLessons() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The level argument 2 is passed as is. getActivity() is read on the worker
                // thread, after the fragment may already have been detached.
                lessons = LessonRepository.getInstance(getActivity()).getLessonLevels(2);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before addAll makes a repeated load replace the rows instead of
                        // adding them a second time.
                        lessonList.clear();
                        lessonList.addAll(lessons);

                        // If the data arrives before setupRecycler has built the adapter, the list
                        // is still filled. The adapter picks those rows up when it is later built
                        // on lessonList.
                        if (recyclerView != null && lessonAdapter != null) {
                            lessonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Uses recyclerView, so initViews must have run first, or this throws on the null field.
     */
    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        lessonAdapter = new BaseRecyclerAdapter<>(this.lessonList, new BaseRecyclerAdapter.ItemBinder<LessonLevel>() {
            @Override
            public int getItemLayout(int position) {
                return R.layout.item_writing_list;
            }

            @Override
            public void bind(LessonLevel levelModel, LessonViewHolder holder, int itemViewType, int position) {


                CardView cardView;

                cardView = (CardView) holder.getView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);

                TextView title = (TextView) holder.getView(R.id.heading_tv);
                TextView numberOfLessons = (TextView) holder.getView(R.id.count_tv);

                TextFormatter.setHtmlText(title, levelModel.getTitle());
                numberOfLessons.setText(levelModel.getCountText());

                ImageView imageView = (ImageView) holder.getView(R.id.item_image);
                // Only the exact string "0" gets the plain icon. Any other status, including the
                // "1" set on click, gets the green one.
                int imageId = levelModel.getListenedStatus().equals("0") ? R.drawable.ic_listening : R.drawable.ic_listening_green;
                imageView.setImageResource(imageId);

            }
        });


        recyclerView.setAdapter(lessonAdapter);

        lessonAdapter.setOnItemClickListener(new BaseRecyclerAdapter.LessonClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // This changes only the in-memory item. No notify call follows, so the green icon
                // appears the next time this row is bound.
                lessonList.get(position).setListenedStatus("1");


                Intent i = new Intent(getActivity(), LessonDetailLegacyActivity.class);
                // The level id of the tapped item is the only lesson data passed on. The
                // all-listening flag is fixed to false for this screen.
                i.putExtra("extra_lesson_level", lessonAdapter.getItem(position).getLevelId());
                i.putExtra("extra_all_listening", false);
                startActivity(i);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void initViews() {
        // Runs before setupViews in the order BaseFragment uses, because setupRecycler needs this
        // field.
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);


        ImageView headerImage = (ImageView) findView(R.id.header_image);
        Picasso.get().load(R.drawable.lesson_more_medium).into(headerImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_beginner;
    }

    @Override
    public void loadData() {

        loadLessons();

    }

    @Override
    public void setupViews() {

        setupRecycler();
    }

}
