/*
 * Binds a layout rooted in a ConstraintLayout to two text views, an inner ConstraintLayout, an
 * image view and an image button. Callers create an instance through inflate, which inflates and
 * optionally attaches the tree, or through bind. bind resolves all five ids and constructs the
 * binding only when every one is found. Otherwise it throws, naming the first absent id. The
 * fields are final, so a binding keeps the same views for its whole life.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

public final class FragmentModeratorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView broadcastModerator;

  @NonNull
  public final TextView broadcastTitle;

  @NonNull
  public final ConstraintLayout moderatorFrame;

  @NonNull
  public final ImageView moderatorImage;

  @NonNull
  public final ImageButton moderatorInfoButton;

  /**
   * Private, so callers reach it only through bind, after every lookup has succeeded.
   */
  private FragmentModeratorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView broadcastModerator, @NonNull TextView broadcastTitle,
      @NonNull ConstraintLayout moderatorFrame, @NonNull ImageView moderatorImage,
      @NonNull ImageButton moderatorInfoButton) {
    this.rootView = rootView;
    this.broadcastModerator = broadcastModerator;
    this.broadcastTitle = broadcastTitle;
    this.moderatorFrame = moderatorFrame;
    this.moderatorImage = moderatorImage;
    this.moderatorInfoButton = moderatorInfoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the outer ConstraintLayout, which is a different view from moderatorFrame.
    return rootView;
  }

  @NonNull
  public static FragmentModeratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens below when requested,
    // and that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_moderator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeratorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Order is broadcast_moderator, broadcast_title, moderator_frame, moderator_image,
    // moderator_info_button. If the frame and everything after it are absent, the exception
    // reports R.id.moderator_frame.
    missingId: {
      id = R.id.broadcast_moderator;
      TextView broadcastModerator = ViewBindings.findChildViewById(rootView, id);
      if (broadcastModerator == null) {
        break missingId;
      }

      id = R.id.broadcast_title;
      TextView broadcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastTitle == null) {
        break missingId;
      }

      // Unlike a root bound by cast, this inner ConstraintLayout is found by its own id below the
      // root, so it must be a separate view inside the layout.
      id = R.id.moderator_frame;
      ConstraintLayout moderatorFrame = ViewBindings.findChildViewById(rootView, id);
      if (moderatorFrame == null) {
        break missingId;
      }

      id = R.id.moderator_image;
      ImageView moderatorImage = ViewBindings.findChildViewById(rootView, id);
      if (moderatorImage == null) {
        break missingId;
      }

      id = R.id.moderator_info_button;
      // ImageButton extends ImageView, but this lookup is typed as ImageButton, so a plain
      // ImageView under this id would throw ClassCastException here.
      ImageButton moderatorInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moderatorInfoButton == null) {
        break missingId;
      }

      // The outer cast expects a ConstraintLayout root; another root type throws
      // ClassCastException here.
      return new FragmentModeratorBinding((ConstraintLayout) rootView, broadcastModerator,
          broadcastTitle, moderatorFrame, moderatorImage, moderatorInfoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, because all five fields are declared
    // @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
