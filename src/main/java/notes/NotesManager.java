package notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import data.BibleRepository;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;

/**
 * Note editor of one verse. A save or a delete is written at once, and the screen the editor was
 * opened from is brought back with the extra "From" (1 after a save, 2 after a delete).
 */
public enum NotesManager {
    INSTANCE;

    private AlertDialog dialog;
    private Context context;

    /**
     * Opens the editor with the verse's current note. source names the screen to bring back:
     * 0 reader, 1 favourites, 2 notes, 3 highlighted.
     */
    public void openNote(Context context, final int verseId, final int source) {
        flushNotes();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        this.context = context;
        final BibleRepository repository = BibleRepository.getInstance(context);
        final String current = repository.getNote(verseId);

        View view = LayoutInflater.from(context).inflate(R.layout.note_dialog, null);
        final EditText editText = view.findViewById(R.id.note_dialog_text);
        if (current != null) {
            editText.setText(current);
            editText.setSelection(current.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.note_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.ui_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String text = editText.getText().toString().trim();
                        // Saving an empty text deletes the note; without a note it only closes.
                        if (text.isEmpty()) {
                            if (current != null) {
                                repository.setNote(verseId, null, null);
                                returnTo(source, 2);
                            }
                        } else {
                            String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
                            repository.setNote(verseId, text, date);
                            returnTo(source, 1);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        // Delete is offered only for a verse that has a note.
        if (current != null) {
            builder.setNeutralButton(R.string.note_dialog_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    repository.setNote(verseId, null, null);
                    returnTo(source, 2);
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Nothing is ever pending, because every change is written when it is made. Dismisses and
     * drops the dialog and the context.
     */
    public void flushNotes() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        context = null;
    }

    /**
     * Brings the source screen back on top with "From" = from. When the editor was opened from
     * that screen, its extras are kept so a later recreate still finds them.
     */
    private void returnTo(int source, int from) {
        Class<?> target;
        switch (source) {
            case 0:
                target = FigtreeUnwise.class;
                break;
            case 1:
                target = FavoritesActivity.class;
                break;
            case 2:
                target = BashanCountries.class;
                break;
            default:
                target = HighlightedVersesActivity.class;
                break;
        }
        Intent intent = new Intent(context, target);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getClass() == target) {
                intent.putExtras(activity.getIntent());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("From", from);
        context.startActivity(intent);
    }
}
