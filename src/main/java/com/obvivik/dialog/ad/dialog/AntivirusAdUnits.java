/*
 * Static helpers for the antivirus promotion. They check whether one fixed package is installed
 * and keep a counter in private preferences that limits how often the promotion should appear.
 * They also open a store developer page and look up style, layout and view ids by name at runtime.
 */
package com.obvivik.dialog.ad.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AntivirusAdUnits {

    /**
     * Returns true only when the package manager throws NameNotFoundException for the fixed
     * package, meaning it is not installed. Flag 0 asks for no extra package details.
     */
    public static boolean isRemovalAppAbsent(Context context){
        try {
            context.getPackageManager().getPackageInfo("com.virus.removal.for.android", 0);


            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static boolean shouldShowAd(Context context){
        if(isRemovalAppAbsent(context)){
            //Track how many times this has been asked
            SharedPreferences prefs = context.getSharedPreferences("dialog_antivirus", Context.MODE_PRIVATE);
            // The counter defaults to 3, so the first call stores 4 and returns false. The second
            // call sees 4, resets it to 0 and returns true. After that, calls store 1, 2, 3 and 4,
            // and every fifth call returns true.
            int times = prefs.getInt("com.virus.removal.for.android", 3);
            if(times >= 4){
                prefs.edit().putInt("com.virus.removal.for.android", 0).apply();
                return true;
            }else {
                prefs.edit().putInt("com.virus.removal.for.android", times+1).apply();
            }
        }
        // When the package is installed, the counter is left untouched.
        return false;
    }


    public static void openDeveloperPage(Context context){
        context.startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"))
        );
    }





    public static int getStyleId(Context context, String s){
        return getResourceId(context,"style",s);
    }
    public static int getLayoutId(Context context, String s){
        return getResourceId(context,"layout",s);
    }
    public static int getViewId(Context context,String s){
        return getResourceId(context,"id",s);
    }



    /**
     * Names are resolved in the running app's package, so these resources must live in the app
     * that hosts this code. getIdentifier returns 0 when no resource matches.
     */
    public static int getResourceId(Context context, String type, String s){
        return context.getResources().getIdentifier(s,type,context.getPackageName());
    }
}
