package com.torrelin.smartvpn.listener;

public interface UrlListener {

    /**
     * Carries the item title along with its position.
     */
    void onOpenUrl(int position, String title);

}
