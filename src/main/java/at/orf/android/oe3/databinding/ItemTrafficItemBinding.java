/*
 * Wraps item_traffic_item and exposes its description, district and street TextViews and its icon
 * ImageView. Every inflate path ends in bind. bind looks up the four children in a fixed order and
 * throws on the first one not found, so a returned binding has all four.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of item_traffic_item, one traffic report row with its texts and event icon.
 */
public final class ItemTrafficItemBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so another root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView district;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView street;

  private ItemTrafficItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull TextView district, @NonNull ImageView icon, @NonNull TextView street) {
    this.rootView = rootView;
    this.description = description;
    this.district = district;
    this.icon = icon;
    this.street = street;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrafficItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrafficItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params and does not attach. addView below
    // attaches when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_traffic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrafficItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Checked as description, district, icon, street. id holds the child being looked up, so if
    // icon and street are both missing the message names icon.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.district;
      TextView district = ViewBindings.findChildViewById(rootView, id);
      if (district == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.street;
      TextView street = ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      return new ItemTrafficItemBinding((LinearLayout) rootView, description, district, icon,
          street);
    }
    // Names the missing id through its resource name in the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
