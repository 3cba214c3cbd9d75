/*
 * Builds a typed holder for the fragment_search layout: a LinearLayout root with back and clear
 * ImageButtons, a no-results TextView, a RecyclerView, the EditText for input and a
 * SwipeRefreshLayout. inflate creates the tree and forwards its root to bind, which verifies all
 * six children before the private constructor runs, so a holder exists only when the layout is
 * complete.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_search, a LinearLayout, and 6 required child views.
 */
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Not public; callers read it via getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageButton clear;

  @NonNull
  public final TextView noSearchResults;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Every argument was checked non-null by bind before this runs.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton back,
      @NonNull ImageButton clear, @NonNull TextView noSearchResults,
          @NonNull RecyclerView recyclerView, @NonNull EditText searchInput,
              @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.back = back;
    this.clear = clear;
    this.noSearchResults = noSearchResults;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root; addView below does the attaching
    // when asked.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Checks follow field order: back, clear, no_search_results, recycler_view, search_input,
    // swipe_refresh; the first null ends the block.
    missingId: {
      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageButton clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.no_search_results;
      TextView noSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResults == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, back, clear, noSearchResults,
          recyclerView, searchInput, swipeRefresh);
    }
    // Example: with back and clear present but no_search_results missing, id holds
    // R.id.no_search_results and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
