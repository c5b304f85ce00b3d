/*
 * Supplies a new, empty, mutable list of AppInfo on every call to createAppList.
 */
package com.gn8.ad;

import com.gn8.launcher.AppInfo;

import java.util.ArrayList;

public class AppListProvider {
   static final private String TAG = "com.gn8.ad.e";


    public static final ArrayList<AppInfo> createAppList() {
        return new ArrayList<>();

    }

}
