/*
 * Shows clean items as rows with an icon, a name, a 1–5 level derived from each item's score, and
 * a check box. Binding reads the shared items list and writes each item's level back into it. A
 * check box click flips the item's checked flag, rebinds every row and tells the
 * CheckedStateListener whether any item is now checked. Tapping the ripple area opens an info
 * dialog for that row's item. addItems and clearItems change the same list and report the inserted
 * or removed range so RecyclerView can animate it.
 */
package besttool.cool.futurapp.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.dialog.ItemInfoDialog;
import besttool.cool.futurapp.model.CleanItem;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.SafeClickListener;

import java.util.List;

/**
 *  Android adapter for memory clean view
 */
public class MemoryCleanAdapter extends RecyclerView.Adapter<MemoryCleanAdapter.CleanViewHolder> {
    /**
     * items is kept by reference, not copied. Only getItemCount() tolerates a null list; addItems,
     * clearItems, bindItem and notifyCheckedState need it non-null.
     */
    private List<CleanItem> items;
    /**
     * Used to build the info dialog when a row's ripple completes.
     */
    private Context context;
    /**
     * Called from notifyCheckedState after every check box click, so it must be non-null by then.
     */
    private CheckedStateListener listener;

    public MemoryCleanAdapter(List<CleanItem> items, Context context,
                              CheckedStateListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Scans every item and reports true if at least one is checked, otherwise false, which
     * includes an empty list; for example, items checked false, true, false report true.
     */
    private void notifyCheckedState() {
        boolean isCheck = false;
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).checked){
                isCheck = true;
            }
        }
        listener.onCheckedChanged(isCheck);
    }

    /**
     * Holds the views of one listview_memory_clean row, looked up once when the holder is created
     * rather than on every bind.
     */
    public static class CleanViewHolder extends RecyclerView.ViewHolder {
       ImageView iconView;
       TextView nameView;
       TextView levelView;
       CheckBox checkBox;
       CpuGuardProgressBar progressBar;
       private final RippleView rippleView;
        private final ImageView warningView;

        public CleanViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.name);
            levelView = view.findViewById(R.id.level);
            checkBox = view.findViewById(R.id.cpu_checkbox);
            progressBar = view.findViewById(R.id.cpu_guard_progress_bar);
            rippleView = view.findViewById(R.id.ripple);
            warningView = view.findViewById(R.id.icon_warning);
        }
    }



    @Override
    public int getItemCount() {
       return items == null ? 0 : items.size();
    }

    @Override
    public CleanViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(CleanViewHolder holder, int position) {
        bindItem(holder,position);
    }


    public void bindItem(CleanViewHolder holder, final int position) {
        // A null entry leaves the row's views as they were from any earlier bind.
        final CleanItem item = items.get(position);
        if (item != null) {
            holder.iconView.setImageDrawable(item.icon);
            holder.nameView.setText(item.name);
            // The row keeps its adapter position as an Integer tag.
            holder.itemView.setTag(Integer.valueOf(position));
            // Set progress level and warning icon; only levels 4 and 5 show the warning, so a
            // recycled row hides it first
            holder.warningView.setVisibility(View.GONE);
            // Score bands: above 21 is level 5, 17–21 is level 4, 12–16 is level 3, 6–11 is level
            // 2, and anything lower is level 1. For example, a score of 17 fails the first test
            // and passes the second, so the row shows 4 with the warning icon. The level is
            // written back into the item, so the item carries the level from its latest bind.
            if (item.score > 21) {                                                                  //Level 5
                holder.levelView.setText("5");
                holder.progressBar.setProgress(5);
                item.level = 5;
                holder.warningView.setVisibility(View.VISIBLE);
            } else if (item.score > 16) {                                                           //Level 4
                holder.levelView.setText("4");
                holder.progressBar.setProgress(4);
                item.level = 4;
                holder.warningView.setVisibility(View.VISIBLE);
            } else if (item.score > 11) {                                                           //Level 3
                holder.levelView.setText("3");
                holder.progressBar.setProgress(3);
                item.level = 3;
            } else if (item.score > 5) {                                                            //Level 2
                holder.progressBar.setProgress(2);
                holder.levelView.setText("2");
                item.level = 2;
            } else {                                                                                //Level 1
                holder.progressBar.setProgress(1);
                holder.levelView.setText("1");
                item.level = 1;
                // Only an exact 0 is raised to 1; negative scores stay as they are and still show
                // level 1.
                if (item.score == 0) {                                                              //Minimum score = 1
                    item.score = 1;
                }
            }
            // Set in both branches because a recycled check box keeps the state of the row it
            // showed before.
            if (item.checked) {                                                                     //State of check box
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }


            // A new listener is set on every bind, so a recycled check box toggles the item now in
            // its row, not the one it showed earlier.
            holder.checkBox.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Toggle the item's checked state
                    if (item.checked){
                        item.checked=false;
                    }else {
                        item.checked=true;
                    }
                    // The item is flipped before notifyDataSetChanged() and the listener run, so
                    // both see the new state.
                    MemoryCleanAdapter.this.notifyDataSetChanged();
                    notifyCheckedState();
                }
            });
            // Captures the item bound here, so the dialog shows the item currently in this row.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
                @Override
                public void onRippleComplete(RippleView r) {
                    //Open Info Dialog
                    ItemInfoDialog infoDialog = new ItemInfoDialog(context, item);
                    infoDialog.show();
                }
            });
        }
    }


    /**
     * Appends to the shared list and reports the range starting at the old end. For example, with
     * 3 items and 2 new ones, positions 3 and 4 are announced as inserted. The passed list must be
     * non-null.
     */
    public void addItems(List<CleanItem> cpuGuardItems) {
        int start = items.size();
        items.addAll(cpuGuardItems);
        notifyItemRangeInserted(start, cpuGuardItems.size());
    }

    // Inflate each ViewHolder
    public CleanViewHolder inflateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves the attaching to RecyclerView; viewType is not used, since every row has this
        // layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_memory_clean,
                parent,
                false);
        return new CleanViewHolder(v);
    }

    // Clear Items
    public void clearItems() {
        // size is read once because each remove(0) shrinks the list; the loop removes exactly the
        // items present at the start. notifyItemRangeRemoved runs only when something was removed.
        int size = items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    // Notifies whether any item is checked
    public interface CheckedStateListener{
        /**
         * isChanged is true when at least one item is checked after the click.
         */
        void onCheckedChanged(boolean isChanged);
    }

}
