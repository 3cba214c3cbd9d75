/*
 * Packs the podcast id and info text into a NavDirections object whose getArguments writes them
 * under the keys "podcastId" and "info", the same keys PodcastDetailFragmentArgs.fromBundle reads
 * back. The action id names the navigation-graph edge to the detail destination.
 */
package at.orf.android.oe3.podcasts.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;

/**
 * Navigation actions out of the podcasts screen; the only one opens a podcast's detail with its id
 * and optional info text.
 */
public class PodcastsFragmentDirections {
  private PodcastsFragmentDirections() {
  }

  public static ActionPodcastsDestToPodcastsDetailDest actionPodcastsDestToPodcastsDetailDest(
      int podcastId, String info) {
    return new ActionPodcastsDestToPodcastsDetailDest(podcastId, info);
  }

  public static class ActionPodcastsDestToPodcastsDetailDest implements NavDirections {
    private final int podcastId;
    private final String info;

    private ActionPodcastsDestToPodcastsDetailDest(int podcastId, String info) {
      this.podcastId = podcastId;
      this.info = info;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putInt("podcastId", podcastId);
      // A null info is stored as a null string, which fromBundle reads back as null.
      __result.putString("info", info);
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_podcasts_dest_to_podcasts_detail_dest;
    }
  }
}
