package com.torrelin.smartvpn.listener;

public interface UrlListener {

    /**
     * Carries the item URL along with its position.
     */
    void onOpenUrl(int position, String url);

}
