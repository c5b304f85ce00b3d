/*
 * Finds installed icon packs by querying activities for several intent actions, merges them by
 * package into mPacks and shows their names in an AlertDialog. Tapping a name passes the matching
 * IconPack to the callback; with no packs the dialog shows a message and the callback is never
 * called.
 */
package com.launcher.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

import launcher.launcher.note.R;

/**
 * The icon pack chooser: a dialog of the installed icon packs (apps that answer the usual
 * icon-pack intents), which calls back with the chosen pack.
 */
public class IconPackChooser {
    private static final String[] ICON_PACK_ACTIONS = {
            "org.adw.launcher.THEMES", "com.novalauncher.THEME", "com.gau.go.launcherex.theme",
            "com.anddoes.launcher.THEME", "com.teslacoilsw.launcher.THEME"};

    /**
     * Kept across show calls: each show only adds packages not yet present, so a pack that has
     * since been uninstalled stays until clear is called.
     */
    final ArrayList<IconPack> mPacks = new ArrayList<>();

    public interface Callback {
        void onIconPackChosen(IconPack pack);
    }

    /**
     * An icon pack: its app name and package name.
     */
    public static class IconPack {
        final String appName;
        final String packageName;

        IconPack(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public void clear() {
        mPacks.clear();
    }

    public void show(Context context, final Callback callback) {
        PackageManager pm = context.getPackageManager();
        for (String action : ICON_PACK_ACTIONS) {
            // An app answering several actions, or with several matching activities, is listed
            // once, under the label of its first match.
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                String pkg = info.activityInfo.packageName;
                boolean known = false;
                for (IconPack pack : mPacks) {
                    known |= pack.getPackageName().equals(pkg);
                }
                if (!known) {
                    mPacks.add(new IconPack(info.loadLabel(pm).toString(), pkg));
                }
            }
        }
        String[] names = new String[mPacks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mPacks.get(i).getAppName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.choose_icon_pack);
        // With no packs the dialog has only the message and no items to tap.
        if (names.length == 0) {
            builder.setMessage(R.string.no_icon_pack);
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which maps straight into mPacks because names was filled from it in the same
                    // order.
                    callback.onIconPackChosen(mPacks.get(which));
                }
            });
        }
        builder.show();
    }
}
