package t8;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Cursor adapter of the chapter grid. Every cell carries a ViewHolder as its tag, so getView
 * overrides can read the chapter-number view after super.getView.
 */
public class ChapterCursorAdapter extends SimpleCursorAdapter {

    /**
     * Holds the cell's chapter-number view, the view bound to the first column.
     */
    public static class ViewHolder {
        public TextView textView;
    }

    /**
     * flags go to SimpleCursorAdapter unchanged. The to array must hold at least one view id,
     * because newView reads its first entry.
     */
    public ChapterCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    /**
     * The holder is made once per new cell. Recycled cells keep theirs.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        // mTo[0] is the view that the first column of from is bound to. An empty to array would
        // fail here.
        holder.textView = view.findViewById(mTo[0]);
        view.setTag(holder);
        return view;
    }
}
