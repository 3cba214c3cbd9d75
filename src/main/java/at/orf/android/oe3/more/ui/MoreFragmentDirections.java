/*
 * Typed navigation actions that leave the "more" screen: each static method returns a
 * NavDirections naming one action id, and all but one carry no arguments. The push-topics action
 * holds a required title and a nullable topic in a map and lets callers replace them through
 * chained setters. It converts them into a Bundle when the navigation controller asks for the
 * arguments.
 */
package at.orf.android.oe3.more.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;
import at.orf.android.oe3.push.models.PushTopic;

import java.io.Serializable;
import java.util.HashMap;

public class MoreFragmentDirections {
  private MoreFragmentDirections() {
  }

  /**
   * ActionOnlyNavDirections supplies an empty argument Bundle, so the destination receives nothing
   * beyond the action id.
   */
  public static NavDirections actionMoreDestToTrafficMapFragment() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_trafficMapFragment);
  }

  public static NavDirections actionMoreDestToMessageToOe3Fragment() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_messageToOe3Fragment);
  }

  public static NavDirections actionMoreDestToPodcastsFragment() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_podcastsFragment);
  }

  public static NavDirections actionMoreDestToAlarmFragment() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_alarmFragment);
  }

  /**
   * Throws IllegalArgumentException when title is null, while topic may be null.
   */
  public static ActionMoreDestToPushTopicsFragment actionMoreDestToPushTopicsFragment(
      @NonNull String title, PushTopic topic) {
    return new ActionMoreDestToPushTopicsFragment(title, topic);
  }

  public static NavDirections actionMoreDestToSleepTimerDest() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_sleep_timer_dest);
  }

  public static NavDirections actionMoreDestToFavoritesFragment() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_favoritesFragment);
  }

  public static NavDirections actionMoreDestToAboutDest() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_about_dest);
  }

  public static NavDirections actionMoreDestToSettingsDest() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_settings_dest);
  }

  public static NavDirections actionMoreDestToTrafficListDest() {
    return new ActionOnlyNavDirections(R.id.action_more_dest_to_traffic_list_dest);
  }

  public static class ActionMoreDestToPushTopicsFragment implements NavDirections {
    /**
     * Keys are the argument names "title" and "topic". The constructor puts both, so the
     * containsKey checks below are always true for instances of this class.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMoreDestToPushTopicsFragment(@NonNull String title, PushTopic topic) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      this.arguments.put("topic", topic);
    }

    /**
     * Returns this so calls can be chained, and applies the same non-null rule as the constructor.
     */
    @SuppressWarnings("unchecked")
    public ActionMoreDestToPushTopicsFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionMoreDestToPushTopicsFragment setTopic(PushTopic topic) {
      this.arguments.put("topic", topic);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      }
      if (arguments.containsKey("topic")) {
        PushTopic topic = (PushTopic) arguments.get("topic");
        if (Parcelable.class.isAssignableFrom(PushTopic.class) || topic == null) {
          __result.putParcelable("topic", (Parcelable) Parcelable.class.cast(topic));
        } else if (Serializable.class.isAssignableFrom(PushTopic.class)) {
          __result.putSerializable("topic", (Serializable) Serializable.class.cast(topic));
        } else {
          throw new UnsupportedOperationException(PushTopic.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_more_dest_to_pushTopicsFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public PushTopic getTopic() {
      return (PushTopic) arguments.get("topic");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMoreDestToPushTopicsFragment that = (ActionMoreDestToPushTopicsFragment) object;
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (arguments.containsKey("topic") != that.arguments.containsKey("topic")) {
        return false;
      }
      if (getTopic() != null ? !getTopic().equals(that.getTopic()) : that.getTopic() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the same three values that equals compares, using the usual 31 multiplier, so
      // equal instances hash alike.
      int result = 1;
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getTopic() != null ? getTopic().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMoreDestToPushTopicsFragment(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", topic=" + getTopic()
          + "}";
    }
  }
}
