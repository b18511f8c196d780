/*
 * Fragment that shows the fragment_lesson_db_review layout, inflated without attaching it to the
 * container because the fragment manager attaches the returned view itself.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.R;

public final class LessonDbReviewFragment extends Fragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments returns null when the fragment was created without setArguments, so both reads
    // are guarded.
    if (getArguments() != null) {
      getArguments().getString("param1");
      getArguments().getString("param2");
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_lesson_db_review, container, false);
  }
}
