/*
 * Sharing dialog. The share button sends the app name and its Play Store link as plain text
 * through a chooser, then posts RedPointEvent on the default EventBus so subscribers clear their
 * red points, then closes. The cancel button only closes.
 */
package besttool.cool.futurapp.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.event.RedPointEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog whose share button sends the app's name and store link through a chooser, clears the
 * red points and closes; cancel only closes.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
        setContentView(R.layout.share_dialog);
        findViewById(R.id.share_dialog_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void share() {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app label followed by a space and the store URL built from the running
        // package's name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser lets the user pick the target app each time instead of using a default.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_dialog_chooser)));
        // The event is posted once the chooser has been started, whether or not the user actually
        // completes the share.
        EventBus.getDefault().post(new RedPointEvent());
        dismiss();
    }
}
