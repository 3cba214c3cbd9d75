/*
 * Binds item_parallax_ad, whose FrameLayout root holds a banner FrameLayout, a LinearLayout of ad
 * controls, a closeAds ImageView and a title TextView. bind looks the four children up in a fixed
 * order and builds the binding only when all are present; otherwise it throws, naming the first
 * one missing. inflate creates the layout from resources, optionally adds it to a parent, and then
 * runs the same bind.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of item_parallax_ad: the banner that takes the ad's web view and the controls
 * above it.
 */
public final class ItemParallaxAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LinearLayout, so bind's lookup returns it already cast to that type.
   */
  @NonNull
  public final LinearLayout adControls;

  /**
   * A FrameLayout of its own, separate from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final FrameLayout banner;

  @NonNull
  public final ImageView closeAds;

  @NonNull
  public final TextView title;

  private ItemParallaxAdBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout adControls,
      @NonNull FrameLayout banner, @NonNull ImageView closeAds, @NonNull TextView title) {
    this.rootView = rootView;
    this.adControls = adControls;
    this.banner = banner;
    this.closeAds = closeAds;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParallaxAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParallaxAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_parallax_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParallaxAdBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Lookup order is adControls, banner, closeAds, title; with two views missing, only the
      // earlier one in this order is named.
      id = R.id.adControls;
      LinearLayout adControls = ViewBindings.findChildViewById(rootView, id);
      if (adControls == null) {
        break missingId;
      }

      id = R.id.banner;
      FrameLayout banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.closeAds;
      ImageView closeAds = ViewBindings.findChildViewById(rootView, id);
      if (closeAds == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Both the root and banner are FrameLayouts; only rootView needs an explicit cast because
      // findChildViewById already returned banner with that type.
      return new ItemParallaxAdBinding((FrameLayout) rootView, adControls, banner, closeAds, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
