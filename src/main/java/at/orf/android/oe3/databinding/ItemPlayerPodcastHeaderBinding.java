/*
 * Holds the header from item_player_podcast_header: an ImageView image and two TextViews, text and
 * title, under a LinearLayout root. bind confirms all three are present, image first, before
 * constructing; otherwise it throws, naming the first absent id. inflate supplies the inflated
 * root to bind and may attach it to a parent.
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
 * Holds the root of item_player_podcast_header, a LinearLayout, and 3 required child views.
 */
public final class ItemPlayerPodcastHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only ImageView here; set by the constructor and never reassigned.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private ItemPlayerPodcastHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView text, @NonNull TextView title) {
    // Only bind calls this private constructor, after every lookup has returned non-null.
    this.rootView = rootView;
    this.image = image;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerPodcastHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means nothing is attached and the returned root is not yet part of any view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerPodcastHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_player_podcast_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerPodcastHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // image is checked before text and title, so a header that lacks an image fails here
      // regardless of the others.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemPlayerPodcastHeaderBinding((LinearLayout) rootView, image, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
