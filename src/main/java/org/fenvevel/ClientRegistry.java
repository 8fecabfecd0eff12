package org.fenvevel;

import java.util.ArrayList;

import org.fenvevel.android.client.Server;
import org.fenvevel.android.client.ServerConfig;

/**
 * Shared in-memory lists; all callers see and change the same instances.
 */
public class ClientRegistry {
  public static ArrayList<Server> servers = new ArrayList<>();
  public static ArrayList<ServerConfig> serverConfigs = new ArrayList<>();
}
