/*
 * Turns the activity_video layout into a holder for its toggle_pip button and its web view.
 * inflate creates the tree and hands the root to bind, which finds both children by id. bind then
 * returns them with the root, or throws if one is missing.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of activity_video, a FrameLayout, and 2 required child views.
 */
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton togglePip;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to get an instance, and both child fields are always filled.
   */
  private ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageButton togglePip,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.togglePip = togglePip;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout params here; attachment happens in the next step
    // and only when attachToParent is true. That step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // toggle_pip is checked before web_view. If both are missing, only toggle_pip is named in
      // the exception.
      id = R.id.toggle_pip;
      ImageButton togglePip = ViewBindings.findChildViewById(rootView, id);
      if (togglePip == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException after
      // both lookups succeed.
      return new ActivityVideoBinding((FrameLayout) rootView, togglePip, webView);
    }
    // id still holds the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
