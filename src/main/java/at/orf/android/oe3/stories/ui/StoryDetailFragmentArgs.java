package at.orf.android.oe3.stories.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the story detail screen: the story's id, the page to load, its title and the link
 * to share, each of them nullable.
 */
public class StoryDetailFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private StoryDetailFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static StoryDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StoryDetailFragmentArgs __result = new StoryDetailFragmentArgs();
    bundle.setClassLoader(StoryDetailFragmentArgs.class.getClassLoader());
    // No key is required: each missing one reads as null, so callers must check every getter.
    __result.arguments.put("id", bundle.getString("id"));
    __result.arguments.put("url", bundle.getString("url"));
    __result.arguments.put("title", bundle.getString("title"));
    // The keys match those StoryFragmentDirections writes: id, url, title and storyurl.
    __result.arguments.put("storyurl", bundle.getString("storyurl"));
    return __result;
  }

  public String getId() {
    // The casts cannot fail, since fromBundle stores only Strings or null.
    return (String) arguments.get("id");
  }

  public String getUrl() {
    return (String) arguments.get("url");
  }

  public String getTitle() {
    return (String) arguments.get("title");
  }

  public String getStoryurl() {
    return (String) arguments.get("storyurl");
  }
}
