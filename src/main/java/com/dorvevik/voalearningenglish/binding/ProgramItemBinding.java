/*
 * Inflates one program_item row and binds its image, title and date text. bind checks the three
 * ids in order and throws on the first one missing, naming it. The row's root LinearLayout is
 * stored twice, as rootView and as itemLayout.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references to one program row item: its image, title and the clickable layout.
 */
public final class ProgramItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemDateContent;

  private ProgramItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout,
      @NonNull ImageView itemImage, @NonNull TextView itemTitle,
      @NonNull TextView itemDateContent) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDateContent = itemDateContent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the parent only supplies layout params; attachToParent true adds
    // the row by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.program_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress: with item_image and item_title found but item_date_content
    // absent, the break leaves id at R.id.item_date_content for the message below.
    missingId: {
      id = R.id.item_image;
      ImageView itemImage = rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_date_content;
      TextView itemDateContent = rootView.findViewById(id);
      if (itemDateContent == null) {
        break missingId;
      }

      // itemLayout is the root itself, not a child found by id, so itemLayout and getRoot() return
      // the same object and there is no item_layout id to check; a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout itemLayout = (LinearLayout) rootView;
      return new ProgramItemBinding((LinearLayout) rootView, itemLayout, itemImage, itemTitle,
          itemDateContent);
    }
    // getResourceName turns the int id back into its full resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
