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
public class a_2 {
    private static final String[] ICON_PACK_ACTIONS = {
            "org.adw.launcher.THEMES", "com.novalauncher.THEME", "com.gau.go.launcherex.theme",
            "com.anddoes.launcher.THEME", "com.teslacoilsw.launcher.THEME"};

    final ArrayList<c> mPacks = new ArrayList<>();

    public interface a_3 {
        void event$1e70a496(Object pack);
    }

    /**
     * An icon pack: c() is its app name, d() its package name.
     */
    public static class c {
        final String appName;
        final String packageName;

        c(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        public String c() {
            return appName;
        }

        public String d() {
            return packageName;
        }
    }

    public void a() {
        mPacks.clear();
    }

    public void a(Context context, final a_3 callback) {
        PackageManager pm = context.getPackageManager();
        for (String action : ICON_PACK_ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                String pkg = info.activityInfo.packageName;
                boolean known = false;
                for (c pack : mPacks) {
                    known |= pack.d().equals(pkg);
                }
                if (!known) {
                    mPacks.add(new c(info.loadLabel(pm).toString(), pkg));
                }
            }
        }
        String[] names = new String[mPacks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mPacks.get(i).c();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.choose_icon_pack);
        if (names.length == 0) {
            builder.setMessage(R.string.no_icon_pack);
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.event$1e70a496(mPacks.get(which));
                }
            });
        }
        builder.show();
    }
}
