/*
 * Binds item_podcast_detail, one LinearLayout row with five children: a plain View divider,
 * TextViews duration, playing and title, and a playButton ImageView. bind resolves them in that
 * order and builds the binding only after every lookup succeeds. The first missing child ends the
 * block and is named in the thrown exception. Both inflate methods inflate the row, optionally add
 * it to a parent, and then go through bind.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of item_podcast_detail: one episode row with title, duration, play state and
 * divider.
 */
public final class ItemPodcastDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so only View methods such as visibility are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView duration;

  /**
   * Resolved from R.id.play_button; the field name is the camel-case form of that snake-case id.
   */
  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView playing;

  @NonNull
  public final TextView title;

  private ItemPodcastDetailBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView duration, @NonNull ImageView playButton, @NonNull TextView playing,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.duration = duration;
    this.playButton = playButton;
    this.playing = playing;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPodcastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPodcastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_podcast_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPodcastDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // divider comes first in the lookup order, so a row missing it is reported as divider even
      // if other views are missing too.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      // The only snake_case id in this layout; id holds R.id.play_button if this lookup is the one
      // that fails.
      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playing;
      TextView playing = ViewBindings.findChildViewById(rootView, id);
      if (playing == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Argument order follows the constructor: divider, duration, playButton, playing, title.
      return new ItemPodcastDetailBinding((LinearLayout) rootView, divider, duration, playButton,
          playing, title);
    }
    // getResourceName gives the full name of the failed id, such as a package-prefixed
    // id/play_button, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
