/*
 * Binds the main screen layout to typed fields. inflate builds the view tree from
 * R.layout.activity_main and hands its root to bind. bind looks up thirteen child views by
 * resource id and passes them, with the root, to the private constructor. The labeled block sends
 * any failed lookup straight to the error path, so an instance is built only when every view was
 * found. Callers keep the returned object, use getRoot as the screen's content and reach child
 * views through the public fields.
 */
package com.alnoro.chaintimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alnoro.chaintimer.R;

/**
 * Holds the root and thirteen child views. Every field is final and set once in the constructor,
 * so a binding stays tied to the one view tree it was created from.
 */
@SuppressWarnings("unused")
public final class ActivityMainBinding implements ViewBinding {
  /**
   * La vista raíz que implementa esta clase de View Binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnTimer;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ListView lvList;

  /**
   * Named navView, while the lookup in bind uses R.id.nav_view.
   */
  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final Switch swShowFloatWindow;

  @NonNull
  public final Switch swShowLandscape;

  @NonNull
  public final Switch swShowPortrait;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAppTitle;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, which has already checked that none of the child
   * views is null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAction,
      @NonNull Button btnTimer, @NonNull FloatingActionButton fab, @NonNull ListView lvList,
      @NonNull BottomNavigationView navView, @NonNull Switch swShowFloatWindow,
      @NonNull Switch swShowLandscape, @NonNull Switch swShowPortrait,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAppTitle, @NonNull TextView tvEndTime,
      @NonNull TextView tvStartTime, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnTimer = btnTimer;
    this.fab = fab;
    this.lvList = lvList;
    this.navView = navView;
    this.swShowFloatWindow = swShowFloatWindow;
    this.swShowLandscape = swShowLandscape;
    this.swShowPortrait = swShowPortrait;
    this.toolbar = toolbar;
    this.tvAppTitle = tvAppTitle;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.tvTime = tvTime;
  }

  /**
   * Returns the same view that bind cast to ConstraintLayout. A root of any other type fails with
   * ClassCastException inside bind, before a binding exists.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false, and parent only supplies layout
   * params. When attachToParent is true, the root is added to parent by hand before binding, which
   * needs a non-null parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Carga la referencia para cada identificador.
    int id;
    // Each lookup stores its id first, so after a break, id names the first missing view in this
    // order. For example, a layout lacking fab fails with fab's name even if later views are
    // missing too.
    missingId: {
      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnTimer;
      Button btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.lvList;
      ListView lvList = ViewBindings.findChildViewById(rootView, id);
      if (lvList == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.swShowFloatWindow;
      Switch swShowFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (swShowFloatWindow == null) {
        break missingId;
      }

      id = R.id.swShowLandscape;
      Switch swShowLandscape = ViewBindings.findChildViewById(rootView, id);
      if (swShowLandscape == null) {
        break missingId;
      }

      id = R.id.swShowPortrait;
      Switch swShowPortrait = ViewBindings.findChildViewById(rootView, id);
      if (swShowPortrait == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAppTitle;
      TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppTitle == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnAction, btnTimer, fab, lvList,
          navView, swShowFloatWindow, swShowLandscape, swShowPortrait, toolbar, tvAppTitle,
          tvEndTime, tvStartTime, tvTime);
    }
    // getResourceName turns the int id into its readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
