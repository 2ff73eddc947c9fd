// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** The application name and version, and the Android release. */
    public static String getUserAgent(Context context, String applicationName) {
        String versao;
        try {
            versao = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versao = "?";
        }
        // Omits the ExoPlayerLib version suffix that ExoPlayer appends.
        return applicationName + "/" + versao + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
