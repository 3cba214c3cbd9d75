/*
 * Turns the fragment_on_demand layout into typed references to a day container, a highlight text,
 * a list, a search button and a swipe-to-refresh wrapper. inflate builds the tree and hands the
 * root to bind. bind looks up the five children by id, in field order, and builds the holder only
 * when all are present. Otherwise it throws for the first id it cannot find.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds the root of fragment_on_demand, a LinearLayout, and 5 required child views.
 */
public final class FragmentOnDemandBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * dayContainer shares its type with the root. The field is the view found by the day_container
   * id, not the root.
   */
  @NonNull
  public final LinearLayout dayContainer;

  @NonNull
  public final TextView highlight;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton search;

  /**
   * Found by its own id like the other views. The binding does not check where it sits relative to
   * recyclerView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so bind is the only source of instances, and all five fields are non-null.
   */
  private FragmentOnDemandBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dayContainer, @NonNull TextView highlight,
          @NonNull RecyclerView recyclerView, @NonNull ImageButton search,
              @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dayContainer = dayContainer;
    this.highlight = highlight;
    this.recyclerView = recyclerView;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnDemandBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root gets no container-based layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnDemandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_on_demand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnDemandBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // day_container and recycler_view are ids also used in other layouts. Each lookup searches
      // only below this root, so those bindings do not interfere.
      id = R.id.day_container;
      LinearLayout dayContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayContainer == null) {
        break missingId;
      }

      id = R.id.highlight;
      TextView highlight = ViewBindings.findChildViewById(rootView, id);
      if (highlight == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search;
      // A view with the search id that is not an ImageButton throws ClassCastException instead of
      // the missing-view exception.
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; all five children are known to
      // exist here.
      return new FragmentOnDemandBinding((LinearLayout) rootView, dayContainer, highlight,
          recyclerView, search, swipeRefresh);
    }
    // Example: if highlight and search are both missing, the chain breaks at highlight, which is
    // checked first, so only highlight is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
