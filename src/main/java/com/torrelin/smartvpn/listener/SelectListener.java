/*
 * Receives a selection of the item at a position.
 */
package com.torrelin.smartvpn.listener;

public interface SelectListener {

    void onSelect(int position);

}
