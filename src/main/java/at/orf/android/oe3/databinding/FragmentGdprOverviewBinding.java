/*
 * Gives typed access to the three buttons in the GDPR overview layout, so callers need no id
 * lookups. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor. bind checks each required view and throws on the first absent one, so every
 * returned instance has all three fields set.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

public final class FragmentGdprOverviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button activateButton;

  @NonNull
  public final Button readGdpr;

  @NonNull
  public final Button socialMediaSettings;

  /**
   * This constructor is private, so every instance has passed the null checks in bind.
   */
  private FragmentGdprOverviewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button activateButton, @NonNull Button readGdpr,
      @NonNull Button socialMediaSettings) {
    this.rootView = rootView;
    this.activateButton = activateButton;
    this.readGdpr = readGdpr;
    this.socialMediaSettings = socialMediaSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout parameters, and attaching
    // is left to the next step. A true attachToParent needs a non-null parent, because parent is
    // dereferenced.
    View root = inflater.inflate(R.layout.fragment_gdpr_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprOverviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The lookups run in field order, so the error names the first absent view. For example, if
    // activateButton and readGdpr exist but socialMediaSettings does not, id still holds
    // R.id.socialMediaSettings when the block is left.
    missingId: {
      id = R.id.activateButton;
      Button activateButton = ViewBindings.findChildViewById(rootView, id);
      if (activateButton == null) {
        break missingId;
      }

      id = R.id.readGdpr;
      Button readGdpr = ViewBindings.findChildViewById(rootView, id);
      if (readGdpr == null) {
        break missingId;
      }

      id = R.id.socialMediaSettings;
      Button socialMediaSettings = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaSettings == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new FragmentGdprOverviewBinding((RelativeLayout) rootView, activateButton, readGdpr,
          socialMediaSettings);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
