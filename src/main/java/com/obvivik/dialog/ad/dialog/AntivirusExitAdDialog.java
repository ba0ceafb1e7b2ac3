/*
 * An exit-confirmation dialog that can embed a native ad. The constructor sets the layout and
 * wires three buttons. Only when the fixed package checked by AntivirusAdUnits is installed does
 * it start loading a NativeExitAd into a container that stays hidden until an ad arrives. Cancel
 * only dismisses. The yes and action buttons dismiss and then notify the exit listener, and the
 * action button first opens the store developer page.
 */
package com.obvivik.dialog.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Exit Dialog which shows ads
 */
public class AntivirusExitAdDialog extends Dialog {

    private Context context;
    private RelativeLayout adContainer;
    /**
     * Null until setExitListener is called. Click handlers read it at click time and check it for
     * null, so setting it after construction works and a missing listener just skips the exit
     * notification.
     */
    private OnAdExitDialogListener listener;

    public AntivirusExitAdDialog(Context context) {
        super(context, AntivirusAdUnits.getStyleId(context, "DialogThemeDefault"));
        this.context = context;
        setContentView(AntivirusAdUnits.getLayoutId(context, "dialog_ad_exit_antivirus"));
        setupButtons(context);

        // This must be assigned before loadNativeAd runs, because that method and its callbacks
        // use this field.
        adContainer = (RelativeLayout) findViewById(AntivirusAdUnits.getViewId(context, "dialog_ad_antivirus_line"));

        if (!AntivirusAdUnits.isRemovalAppAbsent(context)) {
            loadNativeAd(context);
        }
    }

    private void setupButtons(Context context) {
        findViewById(AntivirusAdUnits.getViewId(context, "dialog_ad_antivirus_exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(AntivirusAdUnits.getViewId(context, "dialog_ad_antivirus_exit_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        findViewById(AntivirusAdUnits.getViewId(context, "dialog_ad_antivirus_action_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntivirusAdUnits.openDeveloperPage(AntivirusExitAdDialog.this.context);
                dismiss();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    private void loadNativeAd(Context context) {
        // The container is hidden up front so no empty frame shows while the request is in flight.
        // On failure it stays hidden.
        adContainer.setVisibility(View.GONE);
        final NativeExitAd nativeAd = new NativeExitAd(context);
        nativeAd.loadAd(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // Removes any earlier child before adding the freshly bound ad view, then reveals
                // the container.
                adContainer.removeAllViews();
                adContainer.addView(nativeAd);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setExitListener(OnAdExitDialogListener listener) {
        this.listener = listener;
    }

    public interface OnAdExitDialogListener {
        void onExit();
    }
}
