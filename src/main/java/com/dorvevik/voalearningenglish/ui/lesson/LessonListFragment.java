/*
 * Lists the lessons of one level. The fragment is built through LessonListFragmentFactory with
 * ARG_LEVEL_ID; onCreate reads that level and starts a database query on the disk executor. The
 * query result is handed back to the main thread, copied into displayedLessons and shown by the
 * RecyclerView adapter that setupRecyclerView builds over that list. The level also picks the
 * header and footer images, and tapping a row opens LessonDetailsActivity with that lesson's level
 * extras.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.binding.FragmentBeginnerBinding;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.model.LessonDao;
import com.dorvevik.voalearningenglish.model.LessonItem;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LessonListFragment extends Fragment {
  /**
   * The null argument only satisfies the marker parameter of the public factory constructor.
   */
  public static final LessonListFragmentFactory companion = new LessonListFragmentFactory(null);
  private BaseRecyclerAdapter<LessonItem> adapter;
  private FragmentBeginnerBinding binding;
  /**
   * refreshAdapter clears and refills this same list rather than assigning a new one, then
   * notifies the adapter built over it.
   */
  private ArrayList<LessonItem> displayedLessons = new ArrayList<>();

  /**
   * Stays null until the query finishes; it is written on the disk thread and read later on the
   * main thread by refreshAdapter.
   */
  private ArrayList<LessonItem> lessons;
  /**
   * Boxed, so null means no arguments were set; in that case nothing is loaded and no header or
   * footer image is set.
   */
  private Integer levelId;

  /**
   * Throws if it is called before onCreateView has assigned binding.
   */
  private FragmentBeginnerBinding getBinding() {
    FragmentBeginnerBinding fragmentBeginnerBinding = this.binding;
    Intrinsics.checkNotNull(fragmentBeginnerBinding);
    return fragmentBeginnerBinding;
  }

  /**
   * The query runs off the main thread because Room rejects main-thread queries by default.
   */
  private void loadLessons() {
    Number number = this.levelId;
    if (number != null) {
      int intValue = number.intValue();
      MyRoomDatabase db = MyRoomDatabase.Companion.getInstance(requireContext());
      GlobalApplication.getInstance().executors.diskIO()
              .execute(() -> loadLessonsFromDb(LessonListFragment.this, db, intValue));
    }
  }

  /**
   * Runs on the disk executor. It reads the saved translate code, which is empty when none is
   * saved, and passes it with the level to the DAO.
   */
  private static final void loadLessonsFromDb(LessonListFragment fragment, MyRoomDatabase myRoomDatabase, int levelId) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    Intrinsics.checkNotNullParameter(myRoomDatabase, "$myRoomDatabase");
    LessonDao lessonsDao = myRoomDatabase.lessonDao();
    // requireContext throws IllegalStateException if the fragment is detached before this task
    // runs.
    String translateCode = PreferenceUtils.getString(fragment.requireContext(), "PREF_TRANSLATE_CODE",
            "");
    Intrinsics.checkNotNullExpressionValue(translateCode, "getString(requireContext\u2026.PREF_TRANSLATE_CODE, \"\")");
    fragment.lessons = (ArrayList) lessonsDao.getLessons(levelId, translateCode);
    Log.d("ky.nd", String.valueOf(fragment.lessons));
    // The adapter's list and notifyDataSetChanged have to change on the main thread, so the refill
    // and refresh are handed back through the main-thread executor.
    GlobalApplication.getInstance().executors.mainThread()
            .execute(() -> refreshAdapter(fragment));
  }

  /**
   * Runs on the main thread. If the data arrives before setupRecyclerView, adapter is still null,
   * and the adapter built later is given the already filled list.
   */
  private static final void refreshAdapter(LessonListFragment fragment) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    fragment.displayedLessons.clear();
    fragment.displayedLessons.addAll(fragment.lessons);
    if (fragment.adapter != null) {
      fragment.adapter.notifyDataSetChanged();
    }
  }

  /**
   * Called on every view creation, so a recreated view shows lessons that were already loaded.
   */
  private void setupRecyclerView() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
    getBinding().recyclerView.setLayoutManager(linearLayoutManager);
    this.adapter = new BaseRecyclerAdapter<>(displayedLessons, new LessonListItemBinder());
    getBinding().recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener((view, i) -> openLessonDetails(LessonListFragment.this, view, i));
  }

  /**
   * Position i comes from the click listener and indexes the adapter's current items.
   */
  private static final void openLessonDetails(LessonListFragment fragment, View view, int i) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    Intent intent = new Intent(fragment.getContext(), LessonDetailsActivity.class);
    BaseRecyclerAdapter<LessonItem> baseRecyclerAdapter = fragment.adapter;
    Intrinsics.checkNotNull(baseRecyclerAdapter);
    intent.putExtra("extra_lesson_level", baseRecyclerAdapter.getItem(i).getLessonLevel());
    intent.putExtra("extra_lesson_level_trans", baseRecyclerAdapter.getItem(i).getLessonLevelTrans());
    fragment.startActivity(intent);
  }

  @Override
  public void onViewCreated(
      View view,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // getInt returns 0 when the key is missing from an existing bundle, so levelId is non-null
      // whenever arguments were set.
      this.levelId = arguments.getInt("ARG_LEVEL_ID");
      Log.d("ky.nd", "onCreateView: " + this.levelId);
    }
    // The level is also the index into the header and footer image arrays; for example, level 2
    // takes the third entry of each.
    Number number = this.levelId;
    if (number != null) {
      int intValue = number.intValue();
      getBinding().recyclerView.setNestedScrollingEnabled(true);
      getBinding().recyclerView.setHasFixedSize(true);
      TypedArray obtainTypedArray = getResources().obtainTypedArray(R.array.lesson_header_image);
      Intrinsics.checkNotNullExpressionValue(obtainTypedArray, "resources.obtainTypedArr\u2026rray.lesson_header_image)");
      getBinding().headerImage.setImageResource(obtainTypedArray.getResourceId(intValue, 0));
      // Each TypedArray is recycled right after its single read, as the API requires.
      obtainTypedArray.recycle();
      TypedArray obtainTypedArray2 = getResources().obtainTypedArray(R.array.lesson_footer_image);
      Intrinsics.checkNotNullExpressionValue(obtainTypedArray2, "resources.obtainTypedArr\u2026rray.lesson_footer_image)");
      getBinding().footerImage.setImageResource(obtainTypedArray2.getResourceId(intValue, 0));
      obtainTypedArray2.recycle();
    }
    setupRecyclerView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // The level is read here as well as in onViewCreated, so the query can start before the view
      // exists.
      this.levelId = arguments.getInt("ARG_LEVEL_ID");
      Log.d("ky.nd", "onCreateView: " + this.levelId);
    }
    loadLessons();
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // The binding is stored for the later lifecycle calls that use getBinding.
    binding = FragmentBeginnerBinding.inflate(inflater, container, false);
    ConstraintLayout root = getBinding().getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return root;
  }

  /**
   * Passes the level through arguments, so the value survives when the fragment manager recreates
   * the fragment with its no-argument constructor.
   */
  public static final class LessonListFragmentFactory {
    private LessonListFragmentFactory() {
    }

    public LessonListFragmentFactory(DefaultConstructorMarker marker) {
      this();
    }

    public LessonListFragment createWithLevel(int levelId) {
      LessonListFragment fragment = new LessonListFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("ARG_LEVEL_ID", levelId);
      fragment.setArguments(bundle);
      return fragment;
    }
  }
}
