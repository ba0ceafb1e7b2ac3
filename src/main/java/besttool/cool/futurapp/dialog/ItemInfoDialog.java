/*
 * Shows a single CleanItem in a dialog. The icon, name and level are read when the dialog is first
 * created, so changes made to the item after that are not shown.
 */
package besttool.cool.futurapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.model.CleanItem;

/**
 * Shows one clean item's icon, name and level, with a button that closes the dialog.
 */
public class ItemInfoDialog extends Dialog {
    private final CleanItem item;

    public ItemInfoDialog(Context context, CleanItem item) {
        super(context);
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.dialog_item_info);
        ((ImageView) findViewById(R.id.item_info_icon)).setImageDrawable(item.icon);
        ((TextView) findViewById(R.id.item_info_name)).setText(item.name);
        ((TextView) findViewById(R.id.item_info_level)).setText(
                getContext().getString(R.string.item_info_level, item.level));
        // The close button only dismisses the dialog; it does not change the item.
        findViewById(R.id.item_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
