/*
 * Turns the checkbox_day layout into typed references. inflate builds the view tree, optionally
 * adds it to a parent, and passes the root to bind. bind finds the background frame and the
 * day-name text by id, so a caller can change a day's look and label without its own lookups.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of checkbox_day (one day of the alarm's repeat row) with its background and day
 * name.
 */
public final class CheckboxDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout checkboxBackground;

  @NonNull
  public final TextView checkboxDayName;

  /**
   * Private: bind fills the fields only after both views were found.
   */
  private CheckboxDayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout checkboxBackground,
      @NonNull TextView checkboxDayName) {
    this.rootView = rootView;
    this.checkboxBackground = checkboxBackground;
    this.checkboxDayName = checkboxDayName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxDayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root stays detached and is returned for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.checkbox_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxDayBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // checkbox_background is checked first. If it and checkbox_day_name are both missing, the
      // exception names checkbox_background.
      id = R.id.checkbox_background;
      // The search looks below the root, not at the root itself, so the root must not be the view
      // carrying this id.
      FrameLayout checkboxBackground = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBackground == null) {
        break missingId;
      }

      id = R.id.checkbox_day_name;
      TextView checkboxDayName = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDayName == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new CheckboxDayBinding((FrameLayout) rootView, checkboxBackground, checkboxDayName);
    }
    // Example: if only checkbox_day_name is missing, id was set to R.id.checkbox_day_name just
    // before the break, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
