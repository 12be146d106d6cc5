package textsize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;

/**
 * Text-size dialog. The chosen step is saved as "fontSize" (0 to 9, read as the scale
 * "1.<fontSize>"), and the screen that asked is rebuilt with it.
 */
public enum TextSizeManager {
    INSTANCE;

    /** Source code of the settings screen. Every other source is the reader's Daily flag. */
    private static final int SOURCE_SETTINGS = 7;
    private static final int STEPS = 10;

    private AlertDialog dialog;

    /**
     * Shows the steps with the current one checked. Picking one saves it; from the settings
     * screen that screen is recreated, otherwise the chapter is reopened at the same verse.
     */
    public void show(final Context context, final int verse, final int bookId, final int chapter,
                     final int chapterCount, final String bookName, final int source) {
        // The previous dialog is dropped first, so repeated calls never leave two dialogs open.
        release();
        // A finishing activity has no usable window, and showing a dialog on it would fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(context, "");
        int current = prefs.getInt("fontSize", 0);
        String[] labels = new String[STEPS];
        for (int i = 0; i < STEPS; i++) {
            // Step i is labelled 100 + 10 i, matching the stored scale "1.i". For example, step 3
            // shows 130 and scales by 1.3.
            labels[i] = context.getString(R.string.text_size_dialog_step, 100 + i * 10);
        }

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ui_text_size)
                .setSingleChoiceItems(labels, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        prefs.edit().putInt("fontSize", which).apply();
                        d.dismiss();
                        if (source == SOURCE_SETTINGS) {
                            ((Activity) context).recreate();
                            return;
                        }
                        // source is passed on as the Daily flag, so the reopened chapter keeps it.
                        AppHelper.INSTANCE.openChapter(context, bookName, chapter, bookId, verse, chapterCount, source);
                        // The chapter shown with the old size is replaced, not stacked.
                        ((Activity) context).finish();
                    }
                })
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
