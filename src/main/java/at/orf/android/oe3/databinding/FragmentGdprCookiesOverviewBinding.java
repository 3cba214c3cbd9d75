/*
 * Turns the fragment_gdpr_cookies_overview layout into references to its three buttons: accept
 * all, cookie settings and read. inflate builds the tree and passes the root to bind. bind finds
 * each button by id, in field order, and returns the holder, or throws naming the first button it
 * could not find.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_gdpr_cookies_overview and its three buttons.
 */
public final class FragmentGdprCookiesOverviewBinding implements ViewBinding {
  /**
   * Private, exposed through getRoot() as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button acceptAllCookiesButton;

  @NonNull
  public final Button cookieSettings;

  @NonNull
  public final Button readGdpr;

  /**
   * All three children are Buttons, so their order here must match the call in bind; the compiler
   * cannot catch a swap.
   */
  private FragmentGdprCookiesOverviewBinding(@NonNull ScrollView rootView,
      @NonNull Button acceptAllCookiesButton, @NonNull Button cookieSettings,
      @NonNull Button readGdpr) {
    this.rootView = rootView;
    this.acceptAllCookiesButton = acceptAllCookiesButton;
    this.cookieSettings = cookieSettings;
    this.readGdpr = readGdpr;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprCookiesOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprCookiesOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_gdpr_cookies_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprCookiesOverviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This id is also used by the cookie-settings layout's binding. The search stays below this
      // root, so it finds only this layout's button.
      id = R.id.acceptAllCookiesButton;
      Button acceptAllCookiesButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAllCookiesButton == null) {
        break missingId;
      }

      id = R.id.cookieSettings;
      Button cookieSettings = ViewBindings.findChildViewById(rootView, id);
      if (cookieSettings == null) {
        break missingId;
      }

      id = R.id.readGdpr;
      Button readGdpr = ViewBindings.findChildViewById(rootView, id);
      if (readGdpr == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new FragmentGdprCookiesOverviewBinding((ScrollView) rootView, acceptAllCookiesButton,
          cookieSettings, readGdpr);
    }
    // id holds whichever of the three lookups failed first, so the message names that button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
