package adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter of the books grid. Each cell shows the columns in from in the views in to.
 */
public class AppCursorAdapter extends SimpleCursorAdapter {

    /**
     * Type of the listener field the home screen keeps and clears. It declares no callback,
     * because none is ever called.
     */
    public interface CursorListener {
    }

    public AppCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
