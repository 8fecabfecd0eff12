/*
 * Callback for reporting which server was chosen, by its integer id.
 */
package org.fenvevel.android.client;

interface ServerSelectListener {
    void onServerSelected(int serverId);
}
