/*
 * Receives delete, open, copy or share requests for the item at a position.
 */
package com.torrelin.smartvpn.listener;

public  interface ActionListener {

    void onDelete(int position);

    void onOpen(int position);

    void onCopy(int position);

    void onShare(int position);

}
