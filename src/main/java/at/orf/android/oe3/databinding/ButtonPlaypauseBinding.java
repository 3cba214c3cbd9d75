/*
 * Turns the button_playpause layout into references to its pause image, play image and progress
 * bar. inflate builds the tree and passes the root to bind. bind resolves the three children by id
 * in a fixed order, and the result gives callers direct access to all three without repeated
 * lookups.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of button_playpause, a FrameLayout, and 3 required child views.
 */
public final class ButtonPlaypauseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnPause;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Reached only from bind, after all three lookups returned non-null views.
   */
  private ButtonPlaypauseBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnPause,
      @NonNull ImageView btnPlay, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnPause = btnPause;
    this.btnPlay = btnPlay;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPlaypauseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params from the layout's root element are not applied to a container
    // until the caller attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPlaypauseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.button_playpause, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPlaypauseBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Order matters only for error reporting: btnPause, then btnPlay, then progress_bar. If both
      // images are missing, the message names btnPause.
      id = R.id.btnPause;
      // A view with this id but of a type other than ImageView throws ClassCastException when
      // assigned, not the missing-view exception.
      ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ButtonPlaypauseBinding((FrameLayout) rootView, btnPause, btnPlay, progressBar);
    }
    // The resource name is looked up only on failure, so the success path does no string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
