package r8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;

/**
 * Chapter picker of the reader: a grid of the book's chapter numbers. Picking one opens that
 * chapter the way the chapter grid does.
 */
public enum ChapterDialog {
    INSTANCE;

    private AlertDialog dialog;

    public void show(final Context context, final int bookId, final int chapterCount, final String bookName) {
        release();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.chapter_dialog, null);
        GridView grid = view.findViewById(R.id.chapter_dialog_grid);
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.chapter_dialog_item, chapters));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int chapter = position + 1;
                release();
                // Saved as the book's last chapter read, as the chapter grid does.
                AppHelper.INSTANCE.getPreferences(context, "").edit()
                        .putString("last" + bookName, String.valueOf(chapter)).apply();
                AppHelper.INSTANCE.openChapter(context, bookName, chapter, bookId, 0, chapterCount, 0);
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Dismisses and drops the dialog.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
