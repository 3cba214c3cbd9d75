/*
 * Rebuilds the detail screen's arguments from a navigation Bundle into a private map, which the
 * getters cast back to their types. Only podcastId is checked on read; a missing info key just
 * yields null.
 */
package at.orf.android.oe3.podcasts.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the podcast detail screen: the podcast's id and the optional info text for its
 * header.
 */
public class PodcastDetailFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private PodcastDetailFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PodcastDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PodcastDetailFragmentArgs __result = new PodcastDetailFragmentArgs();
    bundle.setClassLoader(PodcastDetailFragmentArgs.class.getClassLoader());
    // Without this check getInt would quietly return 0 for a missing key, so a podcast id of 0
    // could not be told apart from an absent one.
    if (!bundle.containsKey("podcastId")) {
      throw new IllegalArgumentException("Required argument \"podcastId\" is missing and does not have an android:defaultValue");
    }
    __result.arguments.put("podcastId", bundle.getInt("podcastId"));
    __result.arguments.put("info", bundle.getString("info"));
    return __result;
  }

  public int getPodcastId() {
    return (int) arguments.get("podcastId");
  }

  public String getInfo() {
    return (String) arguments.get("info");
  }
}
