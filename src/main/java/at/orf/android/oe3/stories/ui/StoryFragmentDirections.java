/*
 * Carries a story's four nullable strings from the stories list to the detail screen. The action
 * keeps them in a map under the keys StoryDetailFragmentArgs.fromBundle reads, and getArguments
 * copies each entry into a Bundle as a string.
 */
package at.orf.android.oe3.stories.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;

import java.util.HashMap;

/**
 * Navigation actions out of the stories list; the only action opens a story's detail with its
 * id, url, title and story url, each of which may be null.
 */
public class StoryFragmentDirections {
  private StoryFragmentDirections() {
  }

  public static ActionStoriesDestToStoryDetailDest actionStoriesDestToStoryDetailDest(
      @Nullable String id, @Nullable String url, @Nullable String title, @Nullable String storyurl) {
    return new ActionStoriesDestToStoryDetailDest(id, url, title, storyurl);
  }

  public static class ActionStoriesDestToStoryDetailDest implements NavDirections {
    /**
     * The constructor puts all four keys even when a value is null, so each key is always present
     * in the Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStoriesDestToStoryDetailDest(@Nullable String id, @Nullable String url,
        @Nullable String title, @Nullable String storyurl) {
      this.arguments.put("id", id);
      this.arguments.put("url", url);
      this.arguments.put("title", title);
      this.arguments.put("storyurl", storyurl);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The map's iteration order does not matter; each entry becomes one putString.
      for (Object key : arguments.keySet()) {
        __result.putString((String) key, (String) arguments.get(key));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_stories_dest_to_story_detail_dest;
    }
  }
}
