/*
 * Binds the fragment_beginner layout: a ConstraintLayout root holding header and footer images and
 * a RecyclerView, which are exposed as fields. Only the three-argument inflate exists here, so
 * callers always name a parent and an attach flag. That inflate feeds bind, which requires five
 * ids, including linearLayout and loading_indator, before building the binding.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;

public final class FragmentBeginnerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView footerImage;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentBeginnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView footerImage, @NonNull ImageView headerImage,
      @NonNull ConstraintLayout linearLayout, @NonNull ConstraintLayout loadingIndator,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.footerImage = footerImage;
    this.headerImage = headerImage;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeginnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false here uses the parent for layout params only. The view is added by hand
    // below when asked, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_beginner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBeginnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footer_image;
      ImageView footerImage = rootView.findViewById(id);
      if (footerImage == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView headerImage = rootView.findViewById(id);
      if (headerImage == null) {
        break missingId;
      }

      // linearLayout and loading_indator are checked like the other ids and must be
      // ConstraintLayouts. A missing one stops the bind before the RecyclerView is even looked up.
      id = R.id.linearLayout;
      ConstraintLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loading_indator;
      ConstraintLayout loadingIndator = rootView.findViewById(id);
      if (loadingIndator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentBeginnerBinding((ConstraintLayout) rootView, footerImage, headerImage,
          linearLayout, loadingIndator, recyclerView);
    }
    // Example: if recycler_view is absent, the break leaves id at R.id.recycler_view, and the
    // thrown NullPointerException names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
