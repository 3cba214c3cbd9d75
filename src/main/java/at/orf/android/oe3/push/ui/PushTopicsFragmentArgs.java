package at.orf.android.oe3.push.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import at.orf.android.oe3.push.models.PushTopic;

/**
 * Arguments of the push topics screen: its title and, on a child screen, the topic whose children
 * it lists (null on the root screen).
 */
public class PushTopicsFragmentArgs {
  private final String title;

  private final PushTopic topic;

  private PushTopicsFragmentArgs(String title, PushTopic topic) {
    this.title = title;
    this.topic = topic;
  }

  @NonNull
  public static PushTopicsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Set before getParcelable, so the bundle can load the PushTopic class when it unparcels the
    // topic.
    bundle.setClassLoader(PushTopicsFragmentArgs.class.getClassLoader());
    // Missing keys give null for both title and topic.
    return new PushTopicsFragmentArgs(bundle.getString("title"), bundle.getParcelable("topic"));
  }

  public String getTitle() {
    return title;
  }

  public PushTopic getTopic() {
    return topic;
  }
}
