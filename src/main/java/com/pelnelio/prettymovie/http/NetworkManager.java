/*
 * Reports whether a network is connected and whether it is mobile rather than Wi-Fi.
 */
package com.pelnelio.prettymovie.http;

import android.content.Context;

public interface NetworkManager {

    /**
     * Check Network status
     *
     * @return
     */
    public boolean hasConnectivity();

    public boolean isMobile();

    public void updateNetworkTypes(Context context);
}
