/*
 * Holds typed references into the item_highlight layout: a LinearLayout root with description,
 * time and title TextViews and an ImageView. bind checks those four children in order,
 * description, imageView, time, title, and builds the holder only if all exist, throwing on the
 * first gap; both inflate overloads route through it.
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
 * Holds the root of item_highlight, a LinearLayout, and 4 required child views.
 */
public final class ItemHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Called only by bind, after every view was found.
   */
  private ItemHighlightBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull ImageView imageView, @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.imageView = imageView;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes do not become layout params; the
    // three-argument form with a parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here lets inflate return the item root itself; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.item_highlight, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHighlightBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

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

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemHighlightBinding((LinearLayout) rootView, description, imageView, time, title);
    }
    // If both time and title are absent, only time is reported, since the break happens there
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
