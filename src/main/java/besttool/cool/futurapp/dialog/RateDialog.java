/*
 * Dialog asking for a store rating. Both buttons close it, and the rate button first opens the
 * store details page for the running package.
 */
package besttool.cool.futurapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import besttool.cool.futurapp.R;

/**
 * Dialog whose rate button opens this package's store page and whose later button closes it.
 */
public class RateDialog extends Dialog {

    public RateDialog(Context context) {
        super(context);
        setContentView(R.layout.rate_dialog);
        findViewById(R.id.rate_dialog_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Uses the market: scheme with this package's id. Dismissing comes after
                // startActivity, so the dialog closes only once the view intent has been sent.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                dismiss();
            }
        });
        findViewById(R.id.rate_dialog_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
