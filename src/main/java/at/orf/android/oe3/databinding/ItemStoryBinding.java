/*
 * Wraps item_story with typed fields for its story image, story tag and title. Both inflate
 * overloads go through bind, which resolves the three children by id in turn and builds the
 * binding only if none is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of item_story: the story's image, tag and title.
 */
public final class ItemStoryBinding implements ViewBinding {
  /**
   * Filled by bind's cast of the given view to LinearLayout. A root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView storyImage;

  @NonNull
  public final TextView storyTag;

  @NonNull
  public final TextView title;

  private ItemStoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView storyImage,
      @NonNull TextView storyTag, @NonNull TextView title) {
    this.rootView = rootView;
    this.storyImage = storyImage;
    this.storyTag = storyTag;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to addView below, while parent still supplies layout params.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The order is story_image, story_tag, title. id is set before each lookup, so a break leaves
    // it on the first absent child.
    missingId: {
      id = R.id.story_image;
      ImageView storyImage = ViewBindings.findChildViewById(rootView, id);
      if (storyImage == null) {
        break missingId;
      }

      id = R.id.story_tag;
      TextView storyTag = ViewBindings.findChildViewById(rootView, id);
      if (storyTag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemStoryBinding((LinearLayout) rootView, storyImage, storyTag, title);
    }
    // Converts that id to a resource name of the form package:id/story_tag for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
