package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.dorvevik.voalearningenglish.R;

/**
 * activity_lesson_details holds only the nav host, so there is nothing to reference. Inflating it
 * again after the activity's content finds the nav host's fragment already added.
 */
public final class ActivityLessonDetailsBinding {

  private ActivityLessonDetailsBinding() {
  }

  @NonNull
  public static ActivityLessonDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    inflater.inflate(R.layout.activity_lesson_details, null, false);
    return new ActivityLessonDetailsBinding();
  }
}
