/*
 * Binds the floating box layout. The LinearLayout root is also exposed as frame, and bind checks
 * for the memo and time text views under it before building the binding. A missing text view ends
 * in a NullPointerException that names its resource.
 */
package com.alnoro.chaintimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.chaintimer.R;

@SuppressWarnings("unused")
public final class ViewFloatboxBinding implements ViewBinding {
  /**
   * La vista raíz que implementa esta clase de View Binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final TextView tvTime;

  private ViewFloatboxBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frame,
      @NonNull TextView tvMemo, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.frame = frame;
    this.tvMemo = tvMemo;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloatboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloatboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. The root is added to it afterwards when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_floatbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloatboxBinding bind(@NonNull View rootView) {
    // frame is the root itself, taken by cast rather than by lookup. This throws
    // ClassCastException if the root is another view type.
    LinearLayout frame = (LinearLayout) rootView;

    // Carga la referencia para cada identificador.
    int id;
    // tvMemo is looked up before tvTime, so when both are missing the message names tvMemo.
    missingId: {
      id = R.id.tvMemo;
      TextView tvMemo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemo == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ViewFloatboxBinding((LinearLayout) rootView, frame, tvMemo, tvTime);
    }
    // Builds the message from the readable resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
