/*
 * Binds the bottom-sheet selection layout's root and its seven named child views (a close image,
 * camera and select rows, their labels, a title and a message) into final fields, so callers reach
 * them without repeated lookups. Both inflate methods end in bind, and a caller holding an already
 * inflated root can call bind directly. bind resolves each view by id and fails with the resource
 * name of the first one it cannot find.
 */
package com.callavex.cropper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.cropper.R;

public final class BottomsheetSelectionBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned through getRoot to satisfy ViewBinding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final RelativeLayout relativeCamera;

  @NonNull
  public final RelativeLayout relativeSelect;

  @NonNull
  public final TextView textViewCamera;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewSelect;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only bind calls this, and only after every lookup succeeded, so every field is non-null once
   * an instance exists.
   */
  private BottomsheetSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewClose, @NonNull RelativeLayout relativeCamera,
      @NonNull RelativeLayout relativeSelect, @NonNull TextView textViewCamera,
      @NonNull TextView textViewMessage, @NonNull TextView textViewSelect,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewClose = imageViewClose;
    this.relativeCamera = relativeCamera;
    this.relativeSelect = relativeSelect;
    this.textViewCamera = textViewCamera;
    this.textViewMessage = textViewMessage;
    this.textViewSelect = textViewSelect;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated unattached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs. The parent is still passed so the root gets layout params suited
    // to it. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.bottomsheet_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetSelectionBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // id is assigned before each lookup, so on a break it holds the view that was missing.
      // Because the lookups run in this fixed order, the first absent view is the one reported.
      id = R.id.imageViewClose;
      ImageView imageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.relativeCamera;
      RelativeLayout relativeCamera = ViewBindings.findChildViewById(rootView, id);
      if (relativeCamera == null) {
        break missingId;
      }

      id = R.id.relativeSelect;
      RelativeLayout relativeSelect = ViewBindings.findChildViewById(rootView, id);
      if (relativeSelect == null) {
        break missingId;
      }

      id = R.id.textViewCamera;
      TextView textViewCamera = ViewBindings.findChildViewById(rootView, id);
      if (textViewCamera == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewSelect;
      TextView textViewSelect = ViewBindings.findChildViewById(rootView, id);
      if (textViewSelect == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException instead of the missing-view error.
      return new BottomsheetSelectionBinding((RelativeLayout) rootView, imageViewClose,
          relativeCamera, relativeSelect, textViewCamera, textViewMessage, textViewSelect,
          textViewTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
