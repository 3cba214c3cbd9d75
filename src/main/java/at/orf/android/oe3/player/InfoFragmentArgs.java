/*
 * Reads the title and CurrentSong from a navigation Bundle into a map, and the getters cast them
 * back out.
 */
package at.orf.android.oe3.player;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import at.orf.android.orfaudioplayer.model.CurrentSong;

import java.util.HashMap;

/**
 * The song info screen's arguments: the title shown in the toolbar and the song it describes.
 */
public class InfoFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private InfoFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static InfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    InfoFragmentArgs __result = new InfoFragmentArgs();
    // CurrentSong is a Parcelable. This class loader lets getParcelable find its class when
    // reading it.
    bundle.setClassLoader(InfoFragmentArgs.class.getClassLoader());
    // Absent keys are stored as null and come back as null from the getters. Nothing here checks
    // them.
    __result.arguments.put("title", bundle.getString("title"));
    __result.arguments.put("currentSong", bundle.getParcelable("currentSong"));
    return __result;
  }

  public String getTitle() {
    return (String) arguments.get("title");
  }

  public CurrentSong getCurrentSong() {
    return (CurrentSong) arguments.get("currentSong");
  }
}
