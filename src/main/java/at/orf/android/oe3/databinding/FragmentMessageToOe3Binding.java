/*
 * Binds a layout rooted in a ScrollView to two buttons, a RelativeLayout, a progress bar and a
 * text view. Callers obtain an instance through inflate, which creates and optionally attaches the
 * tree, or through bind on an existing tree. bind resolves the five ids in order and returns a
 * binding only when all are found; otherwise it throws, naming the first absent id.
 */
package at.orf.android.oe3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.orf.android.oe3.R;

public final class FragmentMessageToOe3Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RelativeLayout loadingPanel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtMessageToOe3Disclaimer;

  /**
   * btnCall and btnSend share the Button type, so their order here and in the call from bind must
   * stay aligned, or the compiler will not catch a swap.
   */
  private FragmentMessageToOe3Binding(@NonNull ScrollView rootView, @NonNull Button btnCall,
      @NonNull Button btnSend, @NonNull RelativeLayout loadingPanel,
      @NonNull ProgressBar progressBar, @NonNull TextView txtMessageToOe3Disclaimer) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnSend = btnSend;
    this.loadingPanel = loadingPanel;
    this.progressBar = progressBar;
    this.txtMessageToOe3Disclaimer = txtMessageToOe3Disclaimer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView typed as such, so callers do not need to cast it to scroll it.
    return rootView;
  }

  @NonNull
  public static FragmentMessageToOe3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageToOe3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters at this step; attachment is decided by
    // attachToParent below, and a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_message_to_oe3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageToOe3Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Lookups run as btnCall, btnSend, loadingPanel, progressBar, txt_message_to_oe3_disclaimer.
    // If only the progress bar and the disclaimer text are absent, the first three succeed and the
    // exception names R.id.progressBar.
    missingId: {
      id = R.id.btnCall;
      Button btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      RelativeLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      // progressBar is looked up from the root like every other view, without reference to
      // loadingPanel, so it is found wherever it sits below the root.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_message_to_oe3_disclaimer;
      TextView txtMessageToOe3Disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageToOe3Disclaimer == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if the layout's top element has another
      // type.
      return new FragmentMessageToOe3Binding((ScrollView) rootView, btnCall, btnSend, loadingPanel,
          progressBar, txtMessageToOe3Disclaimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the raw integer, so the absent view can be
    // traced to the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
