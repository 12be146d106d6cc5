package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import the.easy.to.read.bible.R;

/**
 * Cursor adapter of every verse list: the chapter being read and the favourites, highlighted and
 * notes lists. Every row carries a VerseHolder as its tag, so getView overrides can reach the
 * row's views after super.getView.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    /** List type of the chapter being read (the constructor without a list type). */
    private static final int READER = -1;

    private final String[] fromColumns;
    private final int listType;

    /**
     * The views of one verse row. Text, number and chapter are the views bound to the columns
     * "texto", "numero" and "capitulo"; the others carry the ids R.id.row_*.
     */
    public static class VerseHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView chapter;
        public TextView bookName;
        public TextView commentary;
        public TextView note;
        public TextView header;
        public ImageView menuIcon;
        public ImageView shareIcon;
    }

    /**
     * The chapter being read.
     */
    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        this(context, layout, cursor, from, to, flags, READER);
    }

    /**
     * A verse list; listType is 0 for favourites, 1 for highlighted and 2 for notes.
     */
    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags, int listType) {
        super(context, layout, cursor, from, to, flags);
        this.fromColumns = from;
        this.listType = listType;
    }

    /**
     * The holder is made once per new row. Recycled rows keep theirs. Only the reader's rows have
     * a section header, and only the lists' rows a chapter and a book name.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        VerseHolder holder = new VerseHolder();
        holder.verseText = (TextView) boundView(view, "texto");
        holder.verseNumber = (TextView) boundView(view, "numero");
        if (listType == READER) {
            holder.header = view.findViewById(R.id.row_header);
        } else {
            holder.chapter = (TextView) boundView(view, "capitulo");
            holder.bookName = view.findViewById(R.id.row_book);
        }
        holder.commentary = view.findViewById(R.id.row_commentary);
        holder.note = view.findViewById(R.id.row_note);
        holder.menuIcon = view.findViewById(R.id.row_menu);
        holder.shareIcon = view.findViewById(R.id.row_share);
        view.setTag(holder);
        return view;
    }

    /**
     * The view of the row that this adapter binds to the given column, or null when the column is
     * not bound.
     */
    private View boundView(View row, String column) {
        for (int i = 0; i < fromColumns.length; i++) {
            if (fromColumns[i].equals(column)) {
                return row.findViewById(mTo[i]);
            }
        }
        return null;
    }
}
