/*
 * Turns the fragment_alarm layout into typed references to its alarm time, its two switches, its
 * info text, an icon, the day container and seven DayCheckbox views, one per weekday. inflate
 * builds the tree and passes the root to bind. bind checks all thirteen child ids in alphabetical
 * order of their fields and builds the holder only when every one is found. The binding keeps no
 * other state: it only hands the same view objects to whatever code sets up the screen.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;
import at.orf.android.oe3.alarm.ui.DayCheckbox;

/**
 * Holds the root of fragment_alarm with the time, the switches, the info text and the seven day
 * boxes.
 */
public final class FragmentAlarmBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot(), which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alarmInfo;

  @NonNull
  public final SwitchCompat alarmSwitch;

  /**
   * dayContainer is a field of its own. bind finds the seven day views anywhere below the root, so
   * the code does not require them to sit inside this container.
   */
  @NonNull
  public final LinearLayout dayContainer;

  /**
   * The weekday fields are ordered alphabetically, not Monday to Sunday, and the constructor and
   * bind use that same order.
   */
  @NonNull
  public final DayCheckbox friday;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final DayCheckbox monday;

  @NonNull
  public final SwitchCompat repeat;

  @NonNull
  public final DayCheckbox saturday;

  @NonNull
  public final DayCheckbox sunday;

  @NonNull
  public final DayCheckbox thursday;

  @NonNull
  public final TextView time;

  @NonNull
  public final DayCheckbox tuesday;

  @NonNull
  public final DayCheckbox wednesday;

  /**
   * The argument order must match the call in bind exactly. Several parameters share a type, so
   * swapping two DayCheckbox arguments would compile but bind the wrong day.
   */
  private FragmentAlarmBinding(@NonNull LinearLayout rootView, @NonNull TextView alarmInfo,
      @NonNull SwitchCompat alarmSwitch, @NonNull LinearLayout dayContainer,
      @NonNull DayCheckbox friday, @NonNull ImageView icon, @NonNull DayCheckbox monday,
      @NonNull SwitchCompat repeat, @NonNull DayCheckbox saturday, @NonNull DayCheckbox sunday,
      @NonNull DayCheckbox thursday, @NonNull TextView time, @NonNull DayCheckbox tuesday,
      @NonNull DayCheckbox wednesday) {
    this.rootView = rootView;
    this.alarmInfo = alarmInfo;
    this.alarmSwitch = alarmSwitch;
    this.dayContainer = dayContainer;
    this.friday = friday;
    this.icon = icon;
    this.monday = monday;
    this.repeat = repeat;
    this.saturday = saturday;
    this.sunday = sunday;
    this.thursday = thursday;
    this.time = time;
    this.tuesday = tuesday;
    this.wednesday = wednesday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout params are not resolved against a container until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Each step sets id before searching, so on a break id names the failed view. Example: with
      // monday and sunday both missing, monday is checked first and is the one reported.
      id = R.id.alarm_info;
      TextView alarmInfo = ViewBindings.findChildViewById(rootView, id);
      if (alarmInfo == null) {
        break missingId;
      }

      id = R.id.alarm_switch;
      SwitchCompat alarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alarmSwitch == null) {
        break missingId;
      }

      id = R.id.day_container;
      LinearLayout dayContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayContainer == null) {
        break missingId;
      }

      id = R.id.friday;
      // A view with the friday id that is not a DayCheckbox throws ClassCastException on
      // assignment.
      DayCheckbox friday = ViewBindings.findChildViewById(rootView, id);
      if (friday == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.monday;
      DayCheckbox monday = ViewBindings.findChildViewById(rootView, id);
      if (monday == null) {
        break missingId;
      }

      id = R.id.repeat;
      // repeat is a SwitchCompat like alarmSwitch; both need their own ids, or one lookup could
      // return the other's view.
      SwitchCompat repeat = ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.saturday;
      DayCheckbox saturday = ViewBindings.findChildViewById(rootView, id);
      if (saturday == null) {
        break missingId;
      }

      id = R.id.sunday;
      DayCheckbox sunday = ViewBindings.findChildViewById(rootView, id);
      if (sunday == null) {
        break missingId;
      }

      id = R.id.thursday;
      DayCheckbox thursday = ViewBindings.findChildViewById(rootView, id);
      if (thursday == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tuesday;
      DayCheckbox tuesday = ViewBindings.findChildViewById(rootView, id);
      if (tuesday == null) {
        break missingId;
      }

      id = R.id.wednesday;
      DayCheckbox wednesday = ViewBindings.findChildViewById(rootView, id);
      if (wednesday == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; all thirteen views have been
      // found by this point.
      return new FragmentAlarmBinding((LinearLayout) rootView, alarmInfo, alarmSwitch, dayContainer,
          friday, icon, monday, repeat, saturday, sunday, thursday, time, tuesday, wednesday);
    }
    // Reached only through a break, with id holding the missing view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
