/*
 * Inflates lesson_home and binds seventeen views in the constructor through
 * ViewCompat.requireViewById, which throws on the first absent id, so every field of a binding
 * that gets built is set. The fields are a loading layout with a download ProgressBar, a
 * ScrollView, four section views, five icons, a continue button, two title texts and two avatars.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references for lesson_home. A view missing from the layout fails here, with its id.
 */
public final class LessonHomeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View liveConversation;

  @NonNull
  public final View sentenceStructure;

  @NonNull
  public final View rolePlay;

  @NonNull
  public final View comprehensiveExam;

  @NonNull
  public final Button continueBt;

  @NonNull
  public final ImageView examIcon;

  @NonNull
  public final ImageView liveIcon;

  @NonNull
  public final ImageView roleIcon;

  @NonNull
  public final ImageView sentenceIcon;

  @NonNull
  public final ImageView completeIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView transTitleText;

  @NonNull
  public final ImageView menAvatar;

  @NonNull
  public final ImageView womenAvatar;

  private LessonHomeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // Lookups run in field order, starting with loading_layout, so when several ids are missing
    // only the first of them in this order is reported.
    loadingLayout = ViewCompat.requireViewById(rootView, R.id.loading_layout);
    // downloadProgress must be a ProgressBar or a subclass of it; a view of any other class under
    // download_progress throws ClassCastException at this assignment.
    downloadProgress = ViewCompat.requireViewById(rootView, R.id.download_progress);
    scrollView = ViewCompat.requireViewById(rootView, R.id.scroll_view);
    // liveConversation, sentenceStructure, rolePlay and comprehensiveExam, like loadingLayout, are
    // plain View fields, so the layout may use any view class for them; the other twelve fields
    // need their exact types.
    liveConversation = ViewCompat.requireViewById(rootView, R.id.live_conversation);
    sentenceStructure = ViewCompat.requireViewById(rootView, R.id.sentence_structure);
    rolePlay = ViewCompat.requireViewById(rootView, R.id.role_play);
    comprehensiveExam = ViewCompat.requireViewById(rootView, R.id.comprehensive_exam);
    continueBt = ViewCompat.requireViewById(rootView, R.id.continue_bt);
    examIcon = ViewCompat.requireViewById(rootView, R.id.exam_icon);
    liveIcon = ViewCompat.requireViewById(rootView, R.id.live_icon);
    roleIcon = ViewCompat.requireViewById(rootView, R.id.role_icon);
    sentenceIcon = ViewCompat.requireViewById(rootView, R.id.sentence_icon);
    completeIcon = ViewCompat.requireViewById(rootView, R.id.complete_icon);
    titleText = ViewCompat.requireViewById(rootView, R.id.title_text);
    transTitleText = ViewCompat.requireViewById(rootView, R.id.trans_title_text);
    menAvatar = ViewCompat.requireViewById(rootView, R.id.men_avatar);
    womenAvatar = ViewCompat.requireViewById(rootView, R.id.women_avatar);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, the root is attached
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.lesson_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root of lesson_home must be a FrameLayout, unlike the LinearLayout roots of most other
    // bindings here; this cast runs before any lookup.
    return new LessonHomeBinding((FrameLayout) root);
  }
}
