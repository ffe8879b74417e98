package org.vv.game.hrd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: follow the app from screen to screen and touch its views as a user would. */
final class Jobs {

    /** Starts the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Activity from) throws ClassNotFoundException {
        // Takes the most recent started Intent from the shadow, which removes it, so a second call
        // sees the one before.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // setup() drives create, start and resume, as a real launch does.
        return Robolectric.buildActivity(type, next).setup();
    }

    static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        return Jobs.<T>start(from).get();
    }

    /** The level list's row at a position, laid out as the screen shows it. */
    static RecyclerView.ViewHolder item(MainActivity list, int position) {
        RecyclerView rv = list.binding.recyclerView;
        // Rows exist only after measure and layout at 320x2000. Before that,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due, so 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog shown last. */
    static void tap(int id) {
        // Looks up the id in the dialog's window, not in the activity's views.
        dialog().getWindow().findViewById(id).performClick();
    }

    /** Touches the window at (x, y) of the view, so the window decides which view gets it. */
    static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // View coordinates are shifted by the view's place in the window, because the root view
        // takes window coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x + at[0], y + at[1], 0);
        view.getRootView().dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    /** Presses at (x, y), slides by (dx, dy) in four even moves and lets go. */
    static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Four steps instead of one jump, so the view sees a moving finger before the release.
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }
}
