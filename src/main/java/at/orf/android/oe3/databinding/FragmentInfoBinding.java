/*
 * Binds a layout with a NestedScrollView root to twelve typed fields: one image view, three text
 * views, four buttons, two linear layouts and two progress bars. inflate creates the tree and
 * passes it to bind. bind resolves all twelve ids before constructing the instance, so a returned
 * binding never holds a null view. When an id is absent, bind throws with that id's resource name
 * and constructs nothing.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Instances are immutable holders; each field is assigned once in the private constructor and is
 * never changed.
 */
public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout downUpContainer;

  @NonNull
  public final ProgressBar downUpLoading;

  @NonNull
  public final Button favorite;

  @NonNull
  public final TextView interpret;

  @NonNull
  public final Button share;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button voteDown;

  @NonNull
  public final Button voteUp;

  @NonNull
  public final LinearLayout voteUpContainer;

  @NonNull
  public final ProgressBar voteUpLoading;

  /**
   * The thirteen parameters must line up with the argument list in bind. voteDown and voteUp are
   * both Button, and downUpLoading and voteUpLoading are both ProgressBar, so a swap between them
   * would compile and silently cross the wiring.
   */
  private FragmentInfoBinding(@NonNull NestedScrollView rootView, @NonNull ImageView cover,
      @NonNull TextView description, @NonNull LinearLayout downUpContainer,
      @NonNull ProgressBar downUpLoading, @NonNull Button favorite, @NonNull TextView interpret,
      @NonNull Button share, @NonNull TextView title, @NonNull Button voteDown,
      @NonNull Button voteUp, @NonNull LinearLayout voteUpContainer,
      @NonNull ProgressBar voteUpLoading) {
    this.rootView = rootView;
    this.cover = cover;
    this.description = description;
    this.downUpContainer = downUpContainer;
    this.downUpLoading = downUpLoading;
    this.favorite = favorite;
    this.interpret = interpret;
    this.share = share;
    this.title = title;
    this.voteDown = voteDown;
    this.voteUp = voteUp;
    this.voteUpContainer = voteUpContainer;
    this.voteUpLoading = voteUpLoading;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the NestedScrollView itself, typed as such, so callers can use scroll-specific
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees the parent only for layout parameters. Attaching happens below, and only
    // when asked, so a null parent is allowed as long as attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The checks follow the alphabetical order of the id names, from cover to vote_up_loading.
    // That order decides what is reported: a layout lacking both vote_down and vote_up first
    // reports vote_down, and after that is added, the next run reports vote_up.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // down_up_container and vote_up_container are separate ids resolved independently; bind does
      // not check how they relate to the two loading bars in the layout.
      id = R.id.down_up_container;
      LinearLayout downUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (downUpContainer == null) {
        break missingId;
      }

      id = R.id.down_up_loading;
      ProgressBar downUpLoading = ViewBindings.findChildViewById(rootView, id);
      if (downUpLoading == null) {
        break missingId;
      }

      id = R.id.favorite;
      Button favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.interpret;
      TextView interpret = ViewBindings.findChildViewById(rootView, id);
      if (interpret == null) {
        break missingId;
      }

      id = R.id.share;
      Button share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // title is resolved only within this root. Another binding that uses the same R.id.title
      // resolves its own view in its own tree.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vote_down;
      Button voteDown = ViewBindings.findChildViewById(rootView, id);
      if (voteDown == null) {
        break missingId;
      }

      id = R.id.vote_up;
      Button voteUp = ViewBindings.findChildViewById(rootView, id);
      if (voteUp == null) {
        break missingId;
      }

      id = R.id.vote_up_container;
      LinearLayout voteUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (voteUpContainer == null) {
        break missingId;
      }

      id = R.id.vote_up_loading;
      ProgressBar voteUpLoading = ViewBindings.findChildViewById(rootView, id);
      if (voteUpLoading == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a NestedScrollView; if it is not, this
      // line throws ClassCastException even though every child lookup succeeded.
      return new FragmentInfoBinding((NestedScrollView) rootView, cover, description,
          downUpContainer, downUpLoading, favorite, interpret, share, title, voteDown, voteUp,
          voteUpContainer, voteUpLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is reported, so fixing a layout with several absent views can take
    // more than one run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
