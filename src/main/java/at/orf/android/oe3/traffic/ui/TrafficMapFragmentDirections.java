package at.orf.android.oe3.traffic.ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import at.orf.android.oe3.R;

/**
 * Navigation actions out of the traffic map; the only action opens the traffic list and takes no
 * arguments.
 */
public class TrafficMapFragmentDirections {
  private TrafficMapFragmentDirections() {
  }

  /**
   * ActionOnlyNavDirections sends an empty argument bundle, so the traffic list destination must
   * take no required arguments.
   */
  public static NavDirections actionTrafficMapDestToTrafficListFragment() {
    return new ActionOnlyNavDirections(R.id.action_traffic_map_dest_to_trafficListFragment);
  }
}
