/*
 * A simple promotional dialog whose theme, layout and buttons are looked up by name. The close
 * button only dismisses it. The action button opens the store developer page and then dismisses.
 * showAd builds and shows a new instance on every call.
 */
package com.obvivik.dialog.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class AntivirusDialogAd extends Dialog {

    /**
     * Kept so the action listener can start the store intent with the context the dialog was
     * created with.
     */
    private Context context;

    public AntivirusDialogAd(Context context) {
        super(context, AntivirusAdUnits.getStyleId(context,"DialogThemeDefault"));
        this.context = context;
        // The content must be set before the findViewById calls below, because they search this
        // layout.
        setContentView(AntivirusAdUnits.getLayoutId(context,"dialog_ad_antivirus"));

        findViewById(AntivirusAdUnits.getViewId(context,"dialog_ad_virus_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(AntivirusAdUnits.getViewId(context,"dialog_ad_antivirus_action_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntivirusAdUnits.openDeveloperPage(AntivirusDialogAd.this.context);
                dismiss();
            }
        });
    }

    public static void showAd(Context context){
        new AntivirusDialogAd(context).show();
    }
}
