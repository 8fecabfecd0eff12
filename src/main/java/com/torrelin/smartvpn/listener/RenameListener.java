/*
 * Receives a new name chosen for the item at a position.
 */
package com.torrelin.smartvpn.listener;

public interface RenameListener {

    void onRename(int position, String newName);

}
