/*
 * Holds two shared, mutable static lists, the known servers and their VPN configurations, that any
 * code in the app can read or change.
 */
package org.fenvevel;

import java.util.ArrayList;

import org.fenvevel.android.client.Server;

public class ClientRegistry {
  public static ArrayList<Server> servers = new ArrayList<>();
  public static ArrayList<VpnConfig> serverConfigs = new ArrayList<>();
}
