/*
 * Wraps item_push_item and exposes its description and name texts, its loading ProgressBar and its
 * subscribe SwitchCompat. Inflation always finishes in bind. bind resolves the four children in a
 * fixed order and throws on the first one that is absent, so a returned binding never holds a null
 * view.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of item_push_item, a topic row with its subscribe switch and loading indicator.
 */
public final class ItemPushItemBinding implements ViewBinding {
  /**
   * bind passes in the caller's view cast to LinearLayout, so another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView name;

  @NonNull
  public final SwitchCompat subscribe;

  private ItemPushItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull ProgressBar loading, @NonNull TextView name, @NonNull SwitchCompat subscribe) {
    this.rootView = rootView;
    this.description = description;
    this.loading = loading;
    this.name = name;
    this.subscribe = subscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPushItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPushItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only lends layout params here,
    // and addView attaches afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_push_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPushItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Lookups run as description, loading, name, subscribe. id holds the last one tried, so if
    // both loading and name are missing the message names only loading.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.subscribe;
      SwitchCompat subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      return new ItemPushItemBinding((LinearLayout) rootView, description, loading, name,
          subscribe);
    }
    // Resolves the numeric id that was left in id to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
