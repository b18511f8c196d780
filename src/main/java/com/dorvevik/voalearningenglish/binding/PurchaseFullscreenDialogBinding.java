/*
 * Binds the purchase_fullscreen_dialog layout under a CoordinatorLayout root. It exposes four pack
 * choices, each a radio button with a description text, plus the start_purchase_sub_bt and
 * issue_contact_bt buttons. bind checks sixteen ids in a fixed order, from guest_acc_linking_text
 * through toolbar. It builds the binding only when all are found; otherwise it throws, naming the
 * first absent one. inflate adds the root to the parent only when asked.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dorvevik.voalearningenglish.R;

public final class PurchaseFullscreenDialogBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton issueContactBt;

  @NonNull
  public final TextView pack1Desc;

  @NonNull
  public final TextView pack2Desc;

  @NonNull
  public final TextView pack3Desc;

  @NonNull
  public final TextView pack4Desc;

  @NonNull
  public final AppCompatRadioButton radioPack1;

  @NonNull
  public final AppCompatRadioButton radioPack2;

  @NonNull
  public final AppCompatRadioButton radioPack3;

  @NonNull
  public final AppCompatRadioButton radioPack4;

  @NonNull
  public final AppCompatButton startPurchaseSubBt;

  private PurchaseFullscreenDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView guestAccLinkingText, @NonNull AppCompatButton issueContactBt,
      @NonNull TextView pack1Desc, @NonNull TextView pack1Title, @NonNull TextView pack2Desc,
      @NonNull TextView pack2Title, @NonNull TextView pack3Desc, @NonNull TextView pack3Title,
      @NonNull TextView pack4Desc, @NonNull TextView pack4Title,
      @NonNull AppCompatRadioButton radioPack1, @NonNull AppCompatRadioButton radioPack2,
      @NonNull AppCompatRadioButton radioPack3, @NonNull AppCompatRadioButton radioPack4,
      @NonNull AppCompatButton startPurchaseSubBt, @NonNull AppCompatImageButton toolbar) {
    this.rootView = rootView;
    this.issueContactBt = issueContactBt;
    this.pack1Desc = pack1Desc;
    this.pack2Desc = pack2Desc;
    this.pack3Desc = pack3Desc;
    this.pack4Desc = pack4Desc;
    this.radioPack1 = radioPack1;
    this.radioPack2 = radioPack2;
    this.radioPack3 = radioPack3;
    this.radioPack4 = radioPack4;
    this.startPurchaseSubBt = startPurchaseSubBt;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseFullscreenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root detached while still taking layout params from
    // parent. The manual addView below then needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.purchase_fullscreen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseFullscreenDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup below is mandatory. The pack titles, guest_acc_linking_text and toolbar must
      // be found just like the views kept in fields, so deleting any of them from the layout makes
      // bind throw.
      id = R.id.guest_acc_linking_text;
      TextView guestAccLinkingText = rootView.findViewById(id);
      if (guestAccLinkingText == null) {
        break missingId;
      }

      id = R.id.issue_contact_bt;
      AppCompatButton issueContactBt = rootView.findViewById(id);
      if (issueContactBt == null) {
        break missingId;
      }

      id = R.id.pack_1_desc;
      TextView pack1Desc = rootView.findViewById(id);
      if (pack1Desc == null) {
        break missingId;
      }

      // Desc and title ids alternate per pack, so with pack 2 entirely absent, the first failure
      // reported is pack_2_desc, not pack_2_title.
      id = R.id.pack_1_title;
      TextView pack1Title = rootView.findViewById(id);
      if (pack1Title == null) {
        break missingId;
      }

      id = R.id.pack_2_desc;
      TextView pack2Desc = rootView.findViewById(id);
      if (pack2Desc == null) {
        break missingId;
      }

      id = R.id.pack_2_title;
      TextView pack2Title = rootView.findViewById(id);
      if (pack2Title == null) {
        break missingId;
      }

      id = R.id.pack_3_desc;
      TextView pack3Desc = rootView.findViewById(id);
      if (pack3Desc == null) {
        break missingId;
      }

      id = R.id.pack_3_title;
      TextView pack3Title = rootView.findViewById(id);
      if (pack3Title == null) {
        break missingId;
      }

      id = R.id.pack_4_desc;
      TextView pack4Desc = rootView.findViewById(id);
      if (pack4Desc == null) {
        break missingId;
      }

      id = R.id.pack_4_title;
      TextView pack4Title = rootView.findViewById(id);
      if (pack4Title == null) {
        break missingId;
      }

      id = R.id.radio_pack_1;
      AppCompatRadioButton radioPack1 = rootView.findViewById(id);
      if (radioPack1 == null) {
        break missingId;
      }

      id = R.id.radio_pack_2;
      AppCompatRadioButton radioPack2 = rootView.findViewById(id);
      if (radioPack2 == null) {
        break missingId;
      }

      id = R.id.radio_pack_3;
      AppCompatRadioButton radioPack3 = rootView.findViewById(id);
      if (radioPack3 == null) {
        break missingId;
      }

      id = R.id.radio_pack_4;
      AppCompatRadioButton radioPack4 = rootView.findViewById(id);
      if (radioPack4 == null) {
        break missingId;
      }

      id = R.id.start_purchase_sub_bt;
      AppCompatButton startPurchaseSubBt = rootView.findViewById(id);
      if (startPurchaseSubBt == null) {
        break missingId;
      }

      // toolbar must be an AppCompatImageButton in the layout. The generic findViewById result is
      // cast to that type, so a different view class with this id throws ClassCastException.
      id = R.id.toolbar;
      AppCompatImageButton toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a CoordinatorLayout for this cast to succeed.
      return new PurchaseFullscreenDialogBinding((CoordinatorLayout) rootView, guestAccLinkingText,
          issueContactBt, pack1Desc, pack1Title, pack2Desc, pack2Title, pack3Desc, pack3Title,
          pack4Desc, pack4Title, radioPack1, radioPack2, radioPack3, radioPack4, startPurchaseSubBt,
          toolbar);
    }
    // Example: with radio_pack_3 missing, the lookups up to radio_pack_2 succeed, id then holds
    // R.id.radio_pack_3, and the message names that resource. radio_pack_4 and later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
