/*
 * Wraps a layout whose root is a ConstraintLayout holding a cover image, three text views, a
 * button, a PlayPauseButton and a progress bar. inflate creates the tree and passes it to bind.
 * bind resolves the child ids in order and uses the root itself for miniPlayerRoot, then builds
 * the instance. If any looked-up view is absent, it throws instead, naming that id.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;
import at.orf.android.oe3.player.ui.PlayPauseButton;

public final class FragmentMiniPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView interpret;

  /**
   * The same object as rootView, so getRoot() and miniPlayerRoot always return one view.
   */
  @NonNull
  public final ConstraintLayout miniPlayerRoot;

  @NonNull
  public final TextView mpBroadcastTitle;

  @NonNull
  public final Button mpLiveButton;

  @NonNull
  public final TextView mpTitleLive;

  /**
   * PlayPauseButton is a project view class, so the layout must declare this id with that class,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final PlayPauseButton playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  /**
   * Ten parameters whose order must match the call in bind. interpret, mpBroadcastTitle,
   * mpTitleLive and title are all TextView, so a reordering among them would compile but bind the
   * wrong text views.
   */
  private FragmentMiniPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull TextView interpret, @NonNull ConstraintLayout miniPlayerRoot,
      @NonNull TextView mpBroadcastTitle, @NonNull Button mpLiveButton,
      @NonNull TextView mpTitleLive, @NonNull PlayPauseButton playButton,
      @NonNull ProgressBar progressBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.interpret = interpret;
    this.miniPlayerRoot = miniPlayerRoot;
    this.mpBroadcastTitle = mpBroadcastTitle;
    this.mpLiveButton = mpLiveButton;
    this.mpTitleLive = mpTitleLive;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent, when present, only supplies layout parameters until the
    // optional addView.
    View root = inflater.inflate(R.layout.fragment_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMiniPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Each lookup stores its id in id before searching, so when a view is absent, id names exactly
    // that view. For example, if mp_live_button is absent, the three lookups after it never run
    // and R.id.mp_live_button is reported.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.interpret;
      TextView interpret = ViewBindings.findChildViewById(rootView, id);
      if (interpret == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by id lookup, so no id is set and no break can
      // follow. id still holds R.id.interpret here, but the next lookup overwrites it before any
      // further break.
      ConstraintLayout miniPlayerRoot = (ConstraintLayout) rootView;

      id = R.id.mp_broadcast_title;
      TextView mpBroadcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (mpBroadcastTitle == null) {
        break missingId;
      }

      id = R.id.mp_live_button;
      Button mpLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (mpLiveButton == null) {
        break missingId;
      }

      id = R.id.mp_title_live;
      TextView mpTitleLive = ViewBindings.findChildViewById(rootView, id);
      if (mpTitleLive == null) {
        break missingId;
      }

      id = R.id.play_button;
      // The generic lookup returns the type requested by this assignment, so a view of another
      // class under play_button fails here, not at a later use.
      PlayPauseButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This second cast of rootView repeats the one above; both need a ConstraintLayout root, and
      // a different root type already fails at the earlier cast.
      return new FragmentMiniPlayerBinding((ConstraintLayout) rootView, cover, interpret,
          miniPlayerRoot, mpBroadcastTitle, mpLiveButton, mpTitleLive, playButton, progressBar,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
