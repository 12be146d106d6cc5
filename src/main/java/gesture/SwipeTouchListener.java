package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into left(), right(), top() and bottom() calls; subclasses override the
 * ones they need. Every other touch goes on to the view, so scrolling and clicks keep working.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    /** Shortest fling, in dp, that counts as a swipe. */
    private static final float SWIPE_DISTANCE_DP = 80f;

    private final GestureDetector gestureDetector;
    private final float swipeDistance;
    private boolean horizontalSwipe;

    public SwipeTouchListener(Context context) {
        swipeDistance = SWIPE_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) < swipeDistance) {
                        return false;
                    }
                    horizontalSwipe = true;
                    if (diffX < 0) {
                        left();
                    } else {
                        right();
                    }
                } else {
                    if (Math.abs(diffY) < swipeDistance) {
                        return false;
                    }
                    if (diffY < 0) {
                        top();
                    } else {
                        bottom();
                    }
                }
                return true;
            }
        });
    }

    /**
     * A horizontal swipe ends as a cancel for the view, so the row under the finger is not
     * clicked. Vertical flings reach the view whole, so a list still scrolls on with them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        horizontalSwipe = false;
        gestureDetector.onTouchEvent(event);
        if (horizontalSwipe) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            v.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    /** Swipe from right to left. */
    public void left() {
    }

    /** Swipe from left to right. */
    public void right() {
    }

    /** Swipe upwards. */
    public void top() {
    }

    /** Swipe downwards. */
    public void bottom() {
    }
}
