/*
 * Stand-in for the swipe-to-dismiss list library, which no registry serves: written here from its
 * caller, BookingHistoryActivity. A horizontal swipe on a row that the listener allows is told to
 * the listener with the dismissed position.
 */
package com.github.brnunes.swipeablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    public interface SwipeListener {
        boolean canSwipeLeft(int position);

        boolean canSwipeRight(int position);

        void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

        void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);
    }

    private final RecyclerView recyclerView;
    private final SwipeListener swipeListener;
    private final int slop;
    private float downX, downY;
    private int downPosition = RecyclerView.NO_POSITION;

    public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener swipeListener) {
        this.recyclerView = recyclerView;
        this.swipeListener = swipeListener;
        slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            View child = rv.findChildViewUnder(downX, downY);
            downPosition = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downPosition != RecyclerView.NO_POSITION) {
            float dx = e.getX() - downX;
            if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                int[] positions = {downPosition};
                // The dismissal is reported at once on finger-up, with no slide or fade of the
                // row, unlike the library, which animates the row away before calling the
                // listener.
                if (dx < 0 && swipeListener.canSwipeLeft(downPosition)) {
                    swipeListener.onDismissedBySwipeLeft(recyclerView, positions);
                } else if (dx > 0 && swipeListener.canSwipeRight(downPosition)) {
                    swipeListener.onDismissedBySwipeRight(recyclerView, positions);
                }
            }
            downPosition = RecyclerView.NO_POSITION;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
