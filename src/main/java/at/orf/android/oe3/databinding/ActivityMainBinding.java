/*
 * Turns the activity_main layout into typed references to its views. Either inflate method builds
 * the view tree from the layout resource, may add it to a parent, and always passes the root to
 * bind. bind looks up each required child by id and returns an immutable holder. The constructor
 * is private and is called only after every lookup succeeds, so no binding exists with a null
 * field. If a view is absent, bind stops at the first missing id in check order and throws instead
 * of returning.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Holds the root of activity_main, a LinearLayout, and 4 required child views.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final LinearLayout mainRoot;

  @NonNull
  public final FrameLayout miniPlayerContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Stores the views without checking them, because bind has already found each one before calling
   * this.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavView, @NonNull LinearLayout mainRoot,
          @NonNull FrameLayout miniPlayerContainer, @NonNull Toolbar toolbar,
              @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.bottomNavView = bottomNavView;
    this.mainRoot = mainRoot;
    this.miniPlayerContainer = miniPlayerContainer;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent: the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately lets a given parent supply layout params,
    // while attachToParent alone decides attachment. attachToParent true needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.bottom_nav_view;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      // The root itself, which findChildViewById does not search.
      LinearLayout mainRoot = (LinearLayout) rootView;

      id = R.id.mini_player_container;
      FrameLayout miniPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // mainRoot and the first argument are the same object, so getRoot() and mainRoot return one
      // view.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavView, mainRoot,
          miniPlayerContainer, toolbar, toolbarTitle);
    }
    // Example: if the toolbar is absent, id still holds R.id.toolbar at the break. The message
    // then ends with that id's resource name, of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
