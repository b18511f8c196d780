package com.dorvevik.voalearningenglish.ui.lesson;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.adapter.common.LessonViewHolder;
import com.dorvevik.voalearningenglish.model.LessonItem;
import com.dorvevik.voalearningenglish.ui.lesson.livemessage.LessonLevel;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a lesson card: title, translation, a 1-based number, and an image picked by the completed
 * flag, then by level type.
 */
public final class LessonListItemBinder implements BaseRecyclerAdapter.ItemBinder<LessonItem> {

  LessonListItemBinder() {
  }

  @Override
  public int getItemLayout(int viewType) {
    return R.layout.item_lesson_card_list;
  }

  @Override
  public void bind(
      LessonItem item,
      LessonViewHolder helper,
      int viewType,
      int position) {
    Intrinsics.checkNotNullParameter(item, "item");
    Intrinsics.checkNotNullParameter(helper, "helper");
    TextView countTextView = (TextView) helper.getView(R.id.count_tv);
    TextView textView = (TextView) helper.getView(R.id.title_tv);
    TextView textTransView = (TextView) helper.getView(R.id.trans_tv);
    ImageView imageView = (ImageView) helper.getView(R.id.item_image);
    textView.setText(item.getTitle());
    textTransView.setText(item.getTranslation());
    // position is 0-based, so the first card reads "Lesson #1".
    countTextView.setText("Lesson #" + (position + 1));
    Picasso picasso;
    int imageRes;
    // The completed check comes before any level-type check, so a completed lesson always gets this
    // image.
    Boolean completed = item.isCompleted();
    if (Intrinsics.areEqual(completed, Boolean.TRUE)) {
      picasso = Picasso.get();
      imageRes = R.drawable.cava_galaxy_4_small;
    } else {
      Integer levelType = item.getLevelType();
      int liveLevel = LessonLevel.LESSON_LEVEL_LIVE.getValue();
      // A null levelType matches none of the four levels.
      if (levelType == null || levelType.intValue() != liveLevel) {
        int sentLevel = LessonLevel.LESSON_LEVEL_SENT.getValue();
        if (levelType == null || levelType.intValue() != sentLevel) {
          int examLevel = LessonLevel.LESSON_LEVEL_EXAM.getValue();
          if (levelType == null || levelType.intValue() != examLevel) {
            int roleLevel = LessonLevel.LESSON_LEVEL_ROLE.getValue();
            if (levelType == null || levelType.intValue() != roleLevel) {
              // Level types other than live, sent, exam and role return here without loading
              // anything into imageView, which is cleared so a recycled card drops its old image.
              Picasso.get().cancelRequest(imageView);
              imageView.setImageDrawable(null);
              return;
            }
            picasso = Picasso.get();
            imageRes = R.drawable.cava_galaxy_11_small;
          } else {
            picasso = Picasso.get();
            imageRes = R.drawable.cava_galaxy_15_small;
          }
        } else {
          picasso = Picasso.get();
          imageRes = R.drawable.cava_galaxy_1_small;
        }
      } else {
        picasso = Picasso.get();
        imageRes = R.drawable.cava_galaxy_12_small;
      }
    }
    picasso.load(imageRes).into(imageView);
  }
}
