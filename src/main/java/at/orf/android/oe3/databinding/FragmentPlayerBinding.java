/*
 * Turns the fragment_player layout into typed references to seventeen child views: texts for
 * title, artist and times, control buttons, an image, a seek bar, a list and two frames. inflate
 * builds the tree and passes the root to bind. bind looks up every child by id, in alphabetical
 * field order, and calls the private constructor only when all seventeen are found. The holder
 * never changes afterwards, so code driving the player reads these same view objects for as long
 * as it keeps the binding.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;
import at.orf.android.oe3.player.ui.PlayPauseButton;
import at.orf.android.orfaudioplayer.seekbar.IndicatorSeekBar;

/**
 * Holds the root of fragment_player, a LinearLayout, and 17 required child views.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  /**
   * Private and returned by getRoot() as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alarmIndicator;

  @NonNull
  public final TextView broadcastCoverTitle;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final TextView interpret;

  /**
   * itemsFrame and moderatorFrameLayout are both FrameLayouts; each has its own id, and bind
   * resolves each one on its own.
   */
  @NonNull
  public final FrameLayout itemsFrame;

  @NonNull
  public final Button liveButton;

  @NonNull
  public final FrameLayout moderatorFrameLayout;

  /**
   * Typed as PlayPauseButton from this app's player package. A view with this id of any other
   * class fails the lookup's assignment with ClassCastException.
   */
  @NonNull
  public final PlayPauseButton playPauseButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton rewindButton;

  /**
   * Typed as IndicatorSeekBar from the orfaudioplayer seekbar package. The layout must declare
   * that class for the binding to succeed.
   */
  @NonNull
  public final IndicatorSeekBar seekBar;

  @NonNull
  public final ImageButton startButton;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView title;

  /**
   * Argument order must match the call in bind. Many parameters share a type (four ImageButtons,
   * five TextViews, two FrameLayouts), so a swap would compile but bind the wrong view to a field.
   */
  private FragmentPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView alarmIndicator,
      @NonNull TextView broadcastCoverTitle, @NonNull TextView endTime,
          @NonNull ImageButton forwardButton, @NonNull ImageView image,
              @NonNull ImageButton infoButton, @NonNull TextView interpret,
                  @NonNull FrameLayout itemsFrame, @NonNull Button liveButton,
                      @NonNull FrameLayout moderatorFrameLayout,
                          @NonNull PlayPauseButton playPauseButton,
                              @NonNull RecyclerView recyclerView,
                                  @NonNull ImageButton rewindButton,
                                      @NonNull IndicatorSeekBar seekBar,
                                          @NonNull ImageButton startButton,
                                              @NonNull TextView startTime,
                                                  @NonNull TextView title) {
    this.rootView = rootView;
    this.alarmIndicator = alarmIndicator;
    this.broadcastCoverTitle = broadcastCoverTitle;
    this.endTime = endTime;
    this.forwardButton = forwardButton;
    this.image = image;
    this.infoButton = infoButton;
    this.interpret = interpret;
    this.itemsFrame = itemsFrame;
    this.liveButton = liveButton;
    this.moderatorFrameLayout = moderatorFrameLayout;
    this.playPauseButton = playPauseButton;
    this.recyclerView = recyclerView;
    this.rewindButton = rewindButton;
    this.seekBar = seekBar;
    this.startButton = startButton;
    this.startTime = startTime;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, leaving the root detached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here. A true attachToParent then calls addView
    // on it, so it must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Every step sets id first and breaks on null, so the first missing view in this order is
      // the only one reported, even if several are absent.
      id = R.id.alarm_indicator;
      ImageView alarmIndicator = ViewBindings.findChildViewById(rootView, id);
      if (alarmIndicator == null) {
        break missingId;
      }

      id = R.id.broadcast_cover_title;
      TextView broadcastCoverTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastCoverTitle == null) {
        break missingId;
      }

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      // A generic id like image or title only needs to be unique within this layout's tree, since
      // the search never leaves this root.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info_button;
      ImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.interpret;
      TextView interpret = ViewBindings.findChildViewById(rootView, id);
      if (interpret == null) {
        break missingId;
      }

      id = R.id.items_frame;
      FrameLayout itemsFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemsFrame == null) {
        break missingId;
      }

      id = R.id.live_button;
      Button liveButton = ViewBindings.findChildViewById(rootView, id);
      if (liveButton == null) {
        break missingId;
      }

      id = R.id.moderator_frame_layout;
      FrameLayout moderatorFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (moderatorFrameLayout == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      PlayPauseButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      // recycler_view is also used in other layouts; this lookup sees only this root's
      // descendants.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rewind_button;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      // Example: with seek_bar and title both missing, seek_bar is checked earlier and is the one
      // named in the exception.
      id = R.id.seek_bar;
      IndicatorSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.start_button;
      ImageButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. By now all seventeen lookups
      // have returned non-null views.
      return new FragmentPlayerBinding((LinearLayout) rootView, alarmIndicator,
          broadcastCoverTitle, endTime, forwardButton, image, infoButton, interpret, itemsFrame,
              liveButton, moderatorFrameLayout, playPauseButton, recyclerView, rewindButton,
                  seekBar, startButton, startTime, title);
    }
    // Reached only through a break, so id names the failed lookup, and the thrown message carries
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
