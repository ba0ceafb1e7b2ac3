/*
 * A RecyclerView item animator that slides added rows in from the left while fading them in.
 * Removed rows whose check box is checked slide out to the right while fading out. animateAdd and
 * animateRemove only queue holders, and runPendingAnimations starts the queued animations, each
 * delayed 30ms per position so the rows move in turn. A holder leaves its queue when its animation
 * ends, and isRunning reports true while either queue holds anything. Moves and changes are not
 * animated.
 */
package besttool.cool.futurapp.ui.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Android ItemAnimator class
 */
public class CustomItemAnimator extends SimpleItemAnimator {
    /**
     * Holders queued by animateAdd and animateRemove; each leaves its queue when its row has come
     * in or gone.
     */
    List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    /**
     * Called after each removed row's slide-out ends, so it fires once per sliding row, not once
     * per batch.
     */
    ItemAnimatorListener listener;

    public interface ItemAnimatorListener {
        public void onAnimationsFinished();
    }

    public CustomItemAnimator(ItemAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void runPendingAnimations() {
        Log.d("CustomItemAnimator", "runPendingAnimations: " );
        if (!pendingAdds.isEmpty()){
            for (final RecyclerView.ViewHolder viewHolder: pendingAdds){
                final View view = viewHolder.itemView;
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                view.setPivotX(width/2);
                view.setPivotY(height/2);
                // Stores the layout position in the row's tag; the removal path reads this tag for
                // its delay.
                view.setTag(viewHolder.getLayoutPosition());
                AnimatorSet set = new AnimatorSet();
                // Starts one full row width to the left and ends at the row's laid-out place.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view,"translationX",-view.getMeasuredWidth(),0);
                // Starts from the current alpha, which animateAdd set to 0, so the row stays
                // hidden until its delay ends.
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha",view.getAlpha(),1);
                set.playTogether(animator1,animator2);
                set.setTarget(view);
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                // The delay is 30ms per position, so the row at position 4 starts 120ms after this
                // call.
                set.setStartDelay(viewHolder.getLayoutPosition()*300/10);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The holder leaves pendingAdds only when its animation ends, so
                        // isRunning() keeps reporting running until then.
                        pendingAdds.remove(viewHolder);
                        dispatchAddFinished(viewHolder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();
            }
        }
        if (!pendingRemoves.isEmpty()){
            // A copy, as a row that does not slide out leaves pendingRemoves at once.
            for (final RecyclerView.ViewHolder viewHolder : new ArrayList<>(pendingRemoves)) {
                // The row's root and its first child must both be ViewGroups. Check boxes are
                // looked for only among that child's direct children.
                ViewGroup v = (ViewGroup) viewHolder.itemView;
                ViewGroup child = (ViewGroup) v.getChildAt(0);
                for (int i = 0; i < child.getChildCount(); i++) {
                    // Only rows whose check box is checked slide out
                    if (child.getChildAt(i) instanceof CheckBox){
                        if (((CheckBox) child.getChildAt(i)).isChecked()) {
                            int width = v.getMeasuredWidth();
                            int height = v.getMeasuredHeight();
                            v.setPivotX(width / 2);
                            v.setPivotY(height / 2);
                            AnimatorSet set = new AnimatorSet();
                            // Moves one row width to the right while the alpha goes to 0.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "translationX", 0, v.getMeasuredWidth());
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 0);
                            set.playTogether(animator1, animator2);
                            set.setTarget(v);
                            set.setDuration(300);
                            set.setInterpolator(new AccelerateDecelerateInterpolator());
                            Log.d("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()" + v.getTag());
                            // The tag must hold an Integer, as set when the row was animated in,
                            // which gives the same 30ms-per-position stagger.
                            set.setStartDelay((Integer) v.getTag() * 300 / 10);
                            set.start();
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Log.d("CustomItemAnimator", "onAnimationEnd: 222");
                                    pendingRemoves.remove(viewHolder);
                                    dispatchRemoveFinished(viewHolder);
                                    listener.onAnimationsFinished();
                                }
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        } else {
                            // An unchecked row is reported finished at once, without animating.
                            pendingRemoves.remove(viewHolder);
                            dispatchRemoveFinished(viewHolder);
                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        Log.d("CustomItemAnimator", "animateRemove: ");
        // Queues the holder and returns true, which asks RecyclerView to call
        // runPendingAnimations.
        return pendingRemoves.add(viewHolder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Log.d("CustomItemAnimator", "animateMove: ");
        // Moves are not animated, and returning false requests no later runPendingAnimations for
        // this holder.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Log.d("CustomItemAnimator", "animateChange: ");
        return false;
    }


    @Override
    public boolean isRunning() {
        Log.d("CustomItemAnimator", "isRunning: ");
        // True while any holder waits in either queue, including holders whose animations are
        // still playing.
        return !(pendingAdds.isEmpty() && pendingRemoves.isEmpty());
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Log.d("CustomItemAnimator", "animateAdd: ");
        // Hidden now so the row does not appear at full opacity while it waits for
        // runPendingAnimations and its start delay.
        holder.itemView.setAlpha(0);
        return pendingAdds.add(holder);
    }

    @Override
    public void endAnimations() {
        Log.d("CustomItemAnimator", "endAnimations: ");
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Log.d("CustomItemAnimator", "endAnimation: ");
    }

}
