/*
 * Binds the list row card layout. inflate creates it from R.layout.list_row_card, and bind checks
 * for the four text views inside it, failing with a NullPointerException that names the first one
 * absent. The root card is also exposed as the testCard field.
 */
package com.alnoro.chaintimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.chaintimer.R;

@SuppressWarnings("unused")
public final class ListRowCardBinding implements ViewBinding {
  /**
   * La vista raíz que implementa esta clase de View Binding.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView testCard;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOthers;

  /**
   * rootView and testCard receive the same CardView object from bind.
   */
  private ListRowCardBinding(@NonNull CardView rootView, @NonNull CardView testCard,
      @NonNull TextView tvIcon, @NonNull TextView tvInfo, @NonNull TextView tvName,
      @NonNull TextView tvOthers) {
    this.rootView = rootView;
    this.testCard = testCard;
    this.tvIcon = tvIcon;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvOthers = tvOthers;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is only used for layout params during inflation. The root is added to parent afterwards
   * only when attachToParent is true.
   */
  @NonNull
  public static ListRowCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_row_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowCardBinding bind(@NonNull View rootView) {
    // testCard is the root itself, so it is taken by cast instead of by lookup. A root that is not
    // a CardView throws ClassCastException here.
    CardView testCard = (CardView) rootView;

    // Carga la referencia para cada identificador.
    int id;
    // Lookups run in the order tvIcon, tvInfo, tvName, tvOthers. id keeps the last id tried, so
    // the error after a break names the first one missing.
    missingId: {
      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOthers;
      TextView tvOthers = ViewBindings.findChildViewById(rootView, id);
      if (tvOthers == null) {
        break missingId;
      }

      // Reached only after all four text views were found.
      return new ListRowCardBinding((CardView) rootView, testCard, tvIcon, tvInfo, tvName, tvOthers);
    }
    // Builds the message from the readable resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
