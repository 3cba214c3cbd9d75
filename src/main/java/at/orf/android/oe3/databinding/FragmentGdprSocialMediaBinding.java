/*
 * Binds a layout made of three radio buttons, a radio group and a save button under a
 * RelativeLayout root. Callers either inflate the layout or pass an existing tree to bind. bind
 * resolves the five views by id in a fixed order and builds the instance only when all five are
 * present; otherwise it throws, naming the first absent id. The fields are final and public, so
 * after construction the binding only hands out these references.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

public final class FragmentGdprSocialMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton activated;

  @NonNull
  public final RadioButton deactivated;

  @NonNull
  public final RadioGroup gdprRadioGroup;

  @NonNull
  public final RadioButton onlyOnce;

  @NonNull
  public final Button saveButton;

  /**
   * The parameter order must match the call in bind; activated, deactivated and onlyOnce are all
   * RadioButton, so swapping two of them would still compile but wire the wrong views.
   */
  private FragmentGdprSocialMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton activated, @NonNull RadioButton deactivated,
      @NonNull RadioGroup gdprRadioGroup, @NonNull RadioButton onlyOnce,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.activated = activated;
    this.deactivated = deactivated;
    this.gdprRadioGroup = gdprRadioGroup;
    this.onlyOnce = onlyOnce;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprSocialMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprSocialMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view tree is inflated detached and then added to the parent only when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gdpr_social_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprSocialMediaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Five lookups happen in the order activated, deactivated, gdpr_radio_group, only_once,
      // saveButton. If only the save button is absent, the first four succeed and the exception
      // names R.id.saveButton.
      id = R.id.activated;
      RadioButton activated = ViewBindings.findChildViewById(rootView, id);
      if (activated == null) {
        break missingId;
      }

      id = R.id.deactivated;
      RadioButton deactivated = ViewBindings.findChildViewById(rootView, id);
      if (deactivated == null) {
        break missingId;
      }

      // Several ids here use underscores while the fields use camel case, as gdpr_radio_group does
      // for gdprRadioGroup, so renaming an id in the layout means changing this constant too.
      id = R.id.gdpr_radio_group;
      RadioGroup gdprRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (gdprRadioGroup == null) {
        break missingId;
      }

      id = R.id.only_once;
      RadioButton onlyOnce = ViewBindings.findChildViewById(rootView, id);
      if (onlyOnce == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have succeeded.
      return new FragmentGdprSocialMediaBinding((RelativeLayout) rootView, activated, deactivated,
          gdprRadioGroup, onlyOnce, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised instead of returning a partial binding, because every field
    // is declared @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
