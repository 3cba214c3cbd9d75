/*
 * Gives typed access to the fragment_sleeptimer layout: a LinearLayout root holding a
 * SwitchCompat, an ImageView, four RadioButtons, their RadioGroup and a time TextView. inflate and
 * bind share one path; bind resolves all eight children, in the order the fields are declared,
 * before building the holder. A layout missing any of them cannot be bound, and the error names
 * the first id that failed.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_sleeptimer with the switch, the remaining time and the four length
 * options.
 */
public final class FragmentSleeptimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names follow the layout ids: alarm_switch becomes alarmSwitch and min_15 becomes min15.
   */
  @NonNull
  public final SwitchCompat alarmSwitch;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RadioButton min15;

  @NonNull
  public final RadioButton min30;

  @NonNull
  public final RadioButton min45;

  @NonNull
  public final RadioButton min60;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView time;

  /**
   * Only bind calls this, so every view passed in has already been found.
   */
  private FragmentSleeptimerBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat alarmSwitch, @NonNull ImageView icon, @NonNull RadioButton min15,
      @NonNull RadioButton min30, @NonNull RadioButton min45, @NonNull RadioButton min60,
      @NonNull RadioGroup radioGroup, @NonNull TextView time) {
    this.rootView = rootView;
    this.alarmSwitch = alarmSwitch;
    this.icon = icon;
    this.min15 = min15;
    this.min30 = min30;
    this.min45 = min45;
    this.min60 = min60;
    this.radioGroup = radioGroup;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleeptimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleeptimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; with attachToRoot false the call returns the
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_sleeptimer, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleeptimerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.alarm_switch;
      // The lookup's result is assigned as SwitchCompat; a view of another class under
      // alarm_switch fails with ClassCastException.
      SwitchCompat alarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alarmSwitch == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.min_15;
      RadioButton min15 = ViewBindings.findChildViewById(rootView, id);
      if (min15 == null) {
        break missingId;
      }

      id = R.id.min_30;
      RadioButton min30 = ViewBindings.findChildViewById(rootView, id);
      if (min30 == null) {
        break missingId;
      }

      id = R.id.min_45;
      RadioButton min45 = ViewBindings.findChildViewById(rootView, id);
      if (min45 == null) {
        break missingId;
      }

      id = R.id.min_60;
      RadioButton min60 = ViewBindings.findChildViewById(rootView, id);
      if (min60 == null) {
        break missingId;
      }

      // The RadioButtons are checked one by one before their group, so a layout missing min_30
      // fails on min_30 even when radio_group is also absent.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast.
      return new FragmentSleeptimerBinding((LinearLayout) rootView, alarmSwitch, icon, min15, min30,
          min45, min60, radioGroup, time);
    }
    // getResourceName turns the int id back into a name of the form package:id/entry, for example
    // package:id/time when only the last check fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
