/*
 * Binds item_player_playable_item, a LinearLayout row whose imageView, playing, time and title
 * children are looked up and stored for direct access. bind checks the ids in field order and
 * throws on the first that is absent. inflate wraps bind with inflation and optional attachment to
 * a parent.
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
 * Holds the root of item_player_playable_item, a LinearLayout, and 4 required child views.
 */
public final class ItemPlayerPlayableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView playing;

  /**
   * TextView bound from R.id.time; the same id name appears in other row layouts, but the lookup
   * is scoped to this row's views, so there is no clash.
   */
  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private ItemPlayerPlayableItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView playing, @NonNull TextView time,
          @NonNull TextView title) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.playing = playing;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerPlayableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerPlayableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the return value the row itself, which bind
    // needs as its search root.
    View root = inflater.inflate(R.layout.item_player_playable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerPlayableItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.playing;
      TextView playing = ViewBindings.findChildViewById(rootView, id);
      if (playing == null) {
        break missingId;
      }

      // Example: a row with imageView and playing but without time breaks out here with id set to
      // R.id.time, so the message names time even if title is missing too.
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemPlayerPlayableItemBinding((LinearLayout) rootView, imageView, playing, time,
          title);
    }
    // Evaluated only after a break; the successful path has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
