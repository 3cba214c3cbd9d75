/*
 * Draws a horizontal seek bar and turns touches on it into progress values. The constructor reads
 * the range, colours and sizes from XML attributes. onDraw maps values to x positions with xOf,
 * and onTouchEvent maps a touch x back to a value with valueAt and stores it through seekTo. min,
 * max and progress are shared float state: the setters re-clamp and invalidate, and during a drag
 * the listener gets a start call, one onSeeking per down, move and up event, then a stop call.
 * With a start time set, values count milliseconds after it, for the live part of the track and
 * the time label.
 */
package at.orf.android.orfaudioplayer.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.orf.android.orfaudioplayer.R;

import org.joda.time.DateTime;

/**
 * The player's seek bar: a track from min to max with the progress and a thumb, optionally the
 * part still to be broadcast (from now on, counted from the start time) in its own colour, and
 * while dragging the time at the thumb above it.
 */
public class IndicatorSeekBar extends View {
  /**
   * One Paint serves every shape in onDraw, so each drawing step sets its own colour and stroke
   * width before it draws.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int trackBackgroundColor;
  private final int trackProgressColor;
  private final int liveTrackColor;
  private final int thumbColor;
  private final float thumbSize;
  private final float trackSize;
  private final boolean userSeekable;
  private float min;
  private float max;
  private float progress;
  private String timeFormat = "HH:mm";
  private DateTime startTime;
  private boolean drawLiveTrack;
  private boolean tracking;
  private OnSeekChangeListener listener;

  public IndicatorSeekBar(Context context) {
    this(context, null);
  }

  public IndicatorSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
    min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0f);
    max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100f);
    progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
    trackBackgroundColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_background_color, Color.LTGRAY);
    trackProgressColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_progress_color, Color.YELLOW);
    liveTrackColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_second_background_color, Color.RED);
    thumbColor = a.getColor(R.styleable.IndicatorSeekBar_isb_thumb_color, Color.BLUE);
    // The size defaults are in dp and are scaled by the screen density into pixels, the unit that
    // getDimension returns for values set in XML.
    thumbSize = a.getDimension(R.styleable.IndicatorSeekBar_isb_thumb_size, 14 * density);
    trackSize = a.getDimension(R.styleable.IndicatorSeekBar_isb_track_progress_size, 3 * density);
    userSeekable = a.getBoolean(R.styleable.IndicatorSeekBar_isb_user_seekable, true);
    a.recycle();
    // Round caps give the track lines rounded ends. Centre alignment makes the time label's x the
    // thumb's centre.
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(12 * density);
  }

  public float getMin() {
    return min;
  }

  public void setMin(float min) {
    this.min = min;
    // Re-applies the clamp to the current progress so it stays inside the new range. For example,
    // progress 80 becomes 50 after setMax(50).
    setProgress(progress);
  }

  public float getMax() {
    return max;
  }

  public void setMax(float max) {
    this.max = max;
    setProgress(progress);
  }

  public int getProgress() {
    // The float progress rounds to the nearest int, so 2.5 gives 3 and 2.4 gives 2.
    return Math.round(progress);
  }

  /** Sets the progress, held within min and max. */
  public void setProgress(float progress) {
    this.progress = Math.max(min, Math.min(max, progress));
    invalidate();
  }

  /** The Joda pattern of the time shown at the thumb while dragging. */
  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  /** The time of progress 0; the values are millis from it. */
  public void setStartTime(DateTime startTime) {
    this.startTime = startTime;
  }

  public void setDrawLiveTrack(boolean drawLiveTrack) {
    this.drawLiveTrack = drawLiveTrack;
    invalidate();
  }

  public void setOnSeekChangeListener(OnSeekChangeListener listener) {
    this.listener = listener;
  }

  private float trackLeft() {
    // The track is inset by half the thumb on each side, so a thumb centred at either end still
    // fits inside the padding.
    return getPaddingLeft() + thumbSize / 2;
  }

  private float trackRight() {
    return getWidth() - getPaddingRight() - thumbSize / 2;
  }

  private float xOf(float value) {
    // The value is clamped and scaled linearly onto the track. For example, with min 0, max 100
    // and a track from 10 to 210, the value 25 gives 10 + 0.25 × 200 = 60. An empty or inverted
    // range gives ratio 0, which keeps the division from running with a zero or negative span.
    float ratio = max > min ? (Math.max(min, Math.min(max, value)) - min) / (max - min) : 0f;
    return trackLeft() + ratio * (trackRight() - trackLeft());
  }

  private float valueAt(float x) {
    float width = trackRight() - trackLeft();
    // This is the inverse of xOf, with the ratio clamped to 0..1 so touches beyond either end give
    // min or max. When the view is narrower than the padding plus the thumb, width is not positive
    // and every x gives min.
    float ratio = width > 0 ? Math.max(0f, Math.min(1f, (x - trackLeft()) / width)) : 0f;
    return min + ratio * (max - min);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float y = getHeight() / 2f;
    float x = xOf(progress);
    paint.setStrokeWidth(trackSize);
    paint.setColor(trackBackgroundColor);
    canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
    // The live segment runs from the current time's offset to the right end. It is drawn before
    // the progress line, so the progress colour covers it where they overlap. If now lies beyond
    // max, xOf clamps it to the right end and the segment has no length.
    if (drawLiveTrack && startTime != null) {
      paint.setColor(liveTrackColor);
      canvas.drawLine(xOf(DateTime.now().getMillis() - startTime.getMillis()), y, trackRight(), y, paint);
    }
    paint.setColor(trackProgressColor);
    canvas.drawLine(trackLeft(), y, x, y, paint);
    paint.setColor(thumbColor);
    canvas.drawCircle(x, y, thumbSize / 2, paint);
    // The label appears only during a drag. It shows start time plus progress in milliseconds,
    // formatted with timeFormat, with its baseline 2 px above the top of the thumb.
    if (tracking && startTime != null) {
      canvas.drawText(startTime.plus((long) progress).toString(timeFormat), x, y - thumbSize / 2 - 2, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false lets an unseekable or disabled bar pass touches on to its parent.
    if (!userSeekable || !isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (getParent() != null) {
          // Keeps scrolling parents from taking over the gesture while the user drags
          // horizontally.
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        tracking = true;
        if (listener != null) {
          listener.onStartTrackingTouch(this);
        }
        seekTo(event.getX());
        return true;
      case MotionEvent.ACTION_MOVE:
        seekTo(event.getX());
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Only UP seeks to the release point. A cancelled gesture keeps the last position from
        // DOWN or MOVE.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          seekTo(event.getX());
        }
        tracking = false;
        // Redraws once tracking is false so the time label disappears.
        invalidate();
        if (listener != null) {
          listener.onStopTrackingTouch(this);
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  private void seekTo(float x) {
    // The value comes already clamped from valueAt, so progress is assigned directly instead of
    // going through setProgress.
    progress = valueAt(x);
    invalidate();
    if (listener != null) {
      // Only touch handling calls seekTo, so fromUser is always true. The listener gets both the
      // rounded and the raw progress.
      listener.onSeeking(new SeekParams(this, getProgress(), progress, true));
    }
  }
}
