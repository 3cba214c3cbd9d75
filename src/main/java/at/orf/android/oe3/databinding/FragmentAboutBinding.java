/*
 * Turns the fragment_about layout into references to its four text views: about, copy_right,
 * imprint and version. inflate builds the tree and hands the root to bind. bind looks up each view
 * by id, in that order, and builds the holder only when all four are present; otherwise it throws
 * for the first one it cannot find.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

/**
 * Holds the root of fragment_about, a LinearLayout, and 4 required child views.
 */
public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final TextView copyRight;

  @NonNull
  public final TextView imprint;

  @NonNull
  public final TextView version;

  /**
   * Private, so every instance comes from bind with four non-null text views.
   */
  private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView about,
      @NonNull TextView copyRight, @NonNull TextView imprint, @NonNull TextView version) {
    this.rootView = rootView;
    this.about = about;
    this.copyRight = copyRight;
    this.imprint = imprint;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params at this point. It is attached to
    // afterwards only if attachToParent is true, and then it must not be null.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Each lookup writes id before searching. On a break, id always names the view that was not
      // found.
      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.copy_right;
      // Any view with this id that is not a TextView throws ClassCastException, not the
      // missing-view exception.
      TextView copyRight = ViewBindings.findChildViewById(rootView, id);
      if (copyRight == null) {
        break missingId;
      }

      id = R.id.imprint;
      TextView imprint = ViewBindings.findChildViewById(rootView, id);
      if (imprint == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentAboutBinding((LinearLayout) rootView, about, copyRight, imprint, version);
    }
    // Example: with imprint and version both missing, the chain breaks at imprint, so only imprint
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
