/*
 * Binds item_ondemand_day, a LinearLayout holding two TextViews, dayDate and dayName. bind
 * verifies both exist before building the object, so a binding never carries a null child; inflate
 * creates the layout and can add it to a parent before handing it to bind.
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
 * Holds the root of item_ondemand_day, a LinearLayout, and 2 required child views.
 */
public final class ItemOndemandDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found through the resource id day_date; the field name is the camel-case form of that id.
   */
  @NonNull
  public final TextView dayDate;

  @NonNull
  public final TextView dayName;

  private ItemOndemandDayBinding(@NonNull LinearLayout rootView, @NonNull TextView dayDate,
      @NonNull TextView dayName) {
    this.rootView = rootView;
    this.dayDate = dayDate;
    this.dayName = dayName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOndemandDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOndemandDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachment is off, inflate returns the inflated root here and not parent, which
    // keeps bind looking inside the day item instead of the container.
    View root = inflater.inflate(R.layout.item_ondemand_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOndemandDayBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Checked before day_name, so a layout missing both is reported as missing day_date.
      id = R.id.day_date;
      TextView dayDate = ViewBindings.findChildViewById(rootView, id);
      if (dayDate == null) {
        break missingId;
      }

      id = R.id.day_name;
      TextView dayName = ViewBindings.findChildViewById(rootView, id);
      if (dayName == null) {
        break missingId;
      }

      return new ItemOndemandDayBinding((LinearLayout) rootView, dayDate, dayName);
    }
    // The message text comes from the resource table, for example a package-qualified id/day_name
    // when the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
