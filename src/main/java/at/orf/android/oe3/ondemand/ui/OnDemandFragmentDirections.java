/*
 * Offers a single argument-free navigation action from the on-demand screen to the search
 * destination.
 */
package at.orf.android.oe3.ondemand.ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;

public class OnDemandFragmentDirections {
  private OnDemandFragmentDirections() {
  }

  public static NavDirections actionOnDemandDestToSearchDest() {
    return new ActionOnlyNavDirections(R.id.action_on_demand_dest_to_search_dest);
  }
}
