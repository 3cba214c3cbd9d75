/*
 * Turns the fragment_gdpr_cookie layout into typed references to its marketing cookie switch, two
 * info images and three buttons (accept all, read, save). inflate creates the view tree and hands
 * the root to bind. bind looks up the six children by id, in field order, and builds the holder
 * only if all are found. The root is a ScrollView, which holds one direct child, so every bound
 * view is found somewhere below that child, not directly under the root.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_gdpr_cookie with the marketing switch, its info buttons and the save
 * buttons.
 */
public final class FragmentGdprCookieBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot() with the ScrollView type, so callers can scroll it
   * without casting.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button acceptAllCookiesButton;

  /**
   * infoButton1 and infoButton2 are both ImageViews with separate ids; bind resolves each one on
   * its own.
   */
  @NonNull
  public final ImageView infoButton1;

  @NonNull
  public final ImageView infoButton2;

  @NonNull
  public final SwitchCompat marketingCookiesSwitch;

  @NonNull
  public final Button readGdpr;

  @NonNull
  public final Button saveButton;

  /**
   * Argument order follows the call in bind. Three Buttons and two ImageViews share types, so a
   * swap here would compile but mix up the views.
   */
  private FragmentGdprCookieBinding(@NonNull ScrollView rootView,
      @NonNull Button acceptAllCookiesButton, @NonNull ImageView infoButton1,
      @NonNull ImageView infoButton2, @NonNull SwitchCompat marketingCookiesSwitch,
      @NonNull Button readGdpr, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.acceptAllCookiesButton = acceptAllCookiesButton;
    this.infoButton1 = infoButton1;
    this.infoButton2 = infoButton2;
    this.marketingCookiesSwitch = marketingCookiesSwitch;
    this.readGdpr = readGdpr;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprCookieBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprCookieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. A true attachToParent then calls
    // addView on it, so it must not be null.
    View root = inflater.inflate(R.layout.fragment_gdpr_cookie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprCookieBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The acceptAllCookiesButton and readGdpr ids also appear in the cookies overview binding.
      // Each bind searches only below its own root, so the shared ids do not conflict.
      id = R.id.acceptAllCookiesButton;
      Button acceptAllCookiesButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAllCookiesButton == null) {
        break missingId;
      }

      id = R.id.infoButton1;
      ImageView infoButton1 = ViewBindings.findChildViewById(rootView, id);
      if (infoButton1 == null) {
        break missingId;
      }

      id = R.id.infoButton2;
      ImageView infoButton2 = ViewBindings.findChildViewById(rootView, id);
      if (infoButton2 == null) {
        break missingId;
      }

      id = R.id.marketing_cookies_switch;
      // A view with this id that is not a SwitchCompat throws ClassCastException, not the
      // missing-view exception.
      SwitchCompat marketingCookiesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (marketingCookiesSwitch == null) {
        break missingId;
      }

      id = R.id.readGdpr;
      Button readGdpr = ViewBindings.findChildViewById(rootView, id);
      if (readGdpr == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed.
      return new FragmentGdprCookieBinding((ScrollView) rootView, acceptAllCookiesButton,
          infoButton1, infoButton2, marketingCookiesSwitch, readGdpr, saveButton);
    }
    // Example: if infoButton2 and saveButton are missing, the chain stops at infoButton2, and only
    // that name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
