/*
 * Reports whether the device has any network connection, by asking the system connectivity service
 * for every network it knows about and checking each one's state.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdManager {
    private Context context;
    ConnectivityManager connectivityManager;
    NetworkInfo[] networkInfos;


    public AdManager(Context context){
        this.context = context;
    }
    /**
     * Returns true as soon as one network is in the CONNECTED state; returns false when the
     * service is missing, when no network array comes back, or when no entry is connected.
     */
    public boolean isOnline() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null)
                for (int i = 0; i < networkInfos.length; i++)
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }


}
