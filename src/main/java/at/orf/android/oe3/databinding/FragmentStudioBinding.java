/*
 * Binds the fragment_studio layout to a holder of its FrameLayout root, a play-video Button and a
 * screenshot ImageView. inflate builds the tree and delegates to bind, which looks up both
 * children and throws if either is absent.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_studio, a FrameLayout, and 2 required child views.
 */
public final class FragmentStudioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button playVideoButton;

  @NonNull
  public final ImageView studioScreenshot;

  /**
   * Private; bind is the only caller and has already checked both views.
   */
  private FragmentStudioBinding(@NonNull FrameLayout rootView, @NonNull Button playVideoButton,
      @NonNull ImageView studioScreenshot) {
    this.rootView = rootView;
    this.playVideoButton = playVideoButton;
    this.studioScreenshot = studioScreenshot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root, while the parent still shapes its layout
    // params.
    View root = inflater.inflate(R.layout.fragment_studio, parent, false);
    // Needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStudioBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.play_video_button;
      // A view with this id that is not a Button fails the assignment with ClassCastException.
      Button playVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (playVideoButton == null) {
        break missingId;
      }

      id = R.id.studio_screenshot;
      ImageView studioScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (studioScreenshot == null) {
        break missingId;
      }

      // The root must be a FrameLayout.
      return new FragmentStudioBinding((FrameLayout) rootView, playVideoButton, studioScreenshot);
    }
    // With play_video_button missing the message names it, and studio_screenshot is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
