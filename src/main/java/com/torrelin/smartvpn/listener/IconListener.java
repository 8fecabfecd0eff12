/*
 * Receives a long click on an item, with its position and icon view.
 */
package com.torrelin.smartvpn.listener;

import android.widget.ImageView;

public interface  IconListener {

    void onLongClick(int position, ImageView favicon);

}
