/*
 * Wraps item_search_result and exposes its content and time TextViews, plus the root LinearLayout
 * itself as rootLayout. Inflation always ends in bind, which requires both TextViews and throws,
 * naming whichever is missing first.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of item_search_result, a LinearLayout, and 2 required child views.
 */
public final class ItemSearchResultBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout for this field, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * This is the same object as rootView. It comes from the cast in bind rather than from a lookup,
   * so it can never be the missing view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView time;

  private ItemSearchResultBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull LinearLayout rootLayout, @NonNull TextView time) {
    this.rootView = rootView;
    this.content = content;
    this.rootLayout = rootLayout;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. addView attaches the row when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root itself, which findChildViewById does not search.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // id moves on to time only after content was found, so the error names content when both are
      // absent.
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemSearchResultBinding((LinearLayout) rootView, content, rootLayout, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
