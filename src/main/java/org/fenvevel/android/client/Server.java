package org.fenvevel.android.client;

/**
 * One entry of the bundled server list: the name shown (a country) and its access key.
 */
public class Server {
    /**
     * The name is also what forget and the flag lookup match on.
     */
    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
