/*
 * Binds the fragment_push_topics layout to a holder of its FrameLayout root, an action Button, the
 * no-permission LinearLayout, a RecyclerView and a SwipeRefreshLayout. Callers either inflate
 * through this class or pass an existing root to bind; both paths check the four children in the
 * order actionButton, no_permission_layout, recycler_view, swipe_refresh and throw at the first
 * one missing.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_push_topics with the topic list and the notice shown while
 * notifications are off.
 */
public final class FragmentPushTopicsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose return type is narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout noPermissionLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentPushTopicsBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull LinearLayout noPermissionLayout, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.noPermissionLayout = noPermissionLayout;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushTopicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushTopicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root; the parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_push_topics, parent, false);
    // parent cannot be null when this flag is true, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushTopicsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.actionButton;
      // The lookup searches rootView's descendants; a view with this id that is not a Button fails
      // the assignment with ClassCastException.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.no_permission_layout;
      LinearLayout noPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws.
      return new FragmentPushTopicsBinding((FrameLayout) rootView, actionButton, noPermissionLayout,
          recyclerView, swipeRefresh);
    }
    // If both recycler_view and swipe_refresh are absent, only recycler_view is named, as id was
    // last set to it before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
