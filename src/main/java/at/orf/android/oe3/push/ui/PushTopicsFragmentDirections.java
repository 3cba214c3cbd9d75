package at.orf.android.oe3.push.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;
import at.orf.android.oe3.push.models.PushTopic;

/**
 * Navigation actions out of the push topics screen: to itself with a group's child topics, and to
 * the last push messages.
 */
public class PushTopicsFragmentDirections {
  private PushTopicsFragmentDirections() {
  }

  /**
   * title must be non-null or the constructor throws; topic may be null.
   */
  public static ActionPushDestSelf actionPushDestSelf(@NonNull String title, PushTopic topic) {
    return new ActionPushDestSelf(title, topic);
  }

  /**
   * A plain action that passes no arguments.
   */
  public static NavDirections actionPushDestToLastPushMessageDesc() {
    return new ActionOnlyNavDirections(R.id.action_push_dest_to_last_push_message_desc);
  }

  /**
   * Action back to the push topics screen carrying the title and the topic whose children it shows.
   */
  public static class ActionPushDestSelf implements NavDirections {
    private final String title;

    private final PushTopic topic;

    private ActionPushDestSelf(@NonNull String title, PushTopic topic) {
      // Java callers can pass null despite @NonNull, so this throws early instead of sending a
      // null title.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.title = title;
      this.topic = topic;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putString("title", title);
      // PushTopic is Parcelable and its childTopics are written with it, so the next screen gets
      // the whole subtree.
      __result.putParcelable("topic", topic);
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_push_dest_self;
    }
  }
}
