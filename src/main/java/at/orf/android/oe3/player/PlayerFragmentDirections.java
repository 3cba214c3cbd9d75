/*
 * Builds the NavDirections for the live player's two outgoing actions. The info action keeps its
 * title and song in a map and writes them to a fresh Bundle on request.
 */
package at.orf.android.oe3.player;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;
import at.orf.android.orfaudioplayer.model.CurrentSong;

import java.util.HashMap;

/**
 * Navigation actions out of the live player: to the alarm without arguments, and to the song
 * info with a title and the current song.
 */
public class PlayerFragmentDirections {
  private PlayerFragmentDirections() {
  }

  /**
   * Carries only the action id, so the alarm screen gets an empty argument Bundle.
   */
  public static NavDirections actionLiveDestToAlarmDest() {
    return new ActionOnlyNavDirections(R.id.action_live_dest_to_alarm_dest);
  }

  public static ActionLiveDestToInfoFragment actionLiveDestToInfoFragment(@NonNull String title,
      @NonNull CurrentSong currentSong) {
    return new ActionLiveDestToInfoFragment(title, currentSong);
  }

  public static class ActionLiveDestToInfoFragment implements NavDirections {
    /**
     * Raw map filled once in the constructor. getArguments casts its values back to String and
     * CurrentSong.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLiveDestToInfoFragment(@NonNull String title, @NonNull CurrentSong currentSong) {
      this.arguments.put("title", title);
      this.arguments.put("currentSong", currentSong);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, keyed title and currentSong, the same keys
      // InfoFragmentArgs.fromBundle reads.
      Bundle __result = new Bundle();
      __result.putString("title", (String) arguments.get("title"));
      __result.putParcelable("currentSong", (CurrentSong) arguments.get("currentSong"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_live_dest_to_infoFragment;
    }
  }
}
