package com.belvedex.photoframes.pongal;

import java.util.ArrayList;

/**
 * State shared between screens: the promoted apps that Dream_Starts loads, the packages already
 * installed, and the frame tapped in FrameFragment.
 */
public class AppData {
    public static ArrayList<AppItem> exitApps;
    public static ArrayList<AppItem> freeApps;
    public static ArrayList<String> installedPackages;
    /**
     * Zero-based frame index. The editor opened with 4 shows pongal5, as EditTest checks.
     */
    public static int selectedPosition;
}
