/*
 * Read-only content provider that maps eight content URIs under one authority to BibleRepository
 * queries. The constructor parses the URIs and registers each path with a match code. query
 * matches the incoming URI, opens the repository and dispatches by code, taking chapter and verse
 * arguments from the sortOrder and selection strings. Insert, update, delete and getType do
 * nothing. The repository is set only in onCreate, so query needs onCreate to have run first; an
 * object obtained from getInstance has no repository until then.
 */
package the.easy.to.read.bible.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.R;

import data.BibleRepository;

public class BibleContentProvider extends ContentProvider {

    public final Uri booksUri;
    public final Uri chaptersUri;
    public final Uri versesUri;
    public final Uri favoritesUri;
    public final Uri notesUri;
    public final Uri highlightsUri;
    public final Uri booksOldUri;
    public final Uri booksNewUri;

    BibleRepository repository;
    private final UriMatcher uriMatcher;
    private static BibleContentProvider instance = null;
    /**
     * Static copy of the testament split, rewritten on every query call.
     */
    public static int splitPoint;

    public static synchronized BibleContentProvider getInstance() {
        if (instance == null) {
            instance = new BibleContentProvider();
        }
        return instance;
    }

    public BibleContentProvider() {
        booksUri = Uri.parse("content://the.easy.to.read.bible/books");
        chaptersUri = Uri.parse("content://the.easy.to.read.bible/chaps");
        versesUri = Uri.parse("content://the.easy.to.read.bible/vers");
        favoritesUri = Uri.parse("content://the.easy.to.read.bible/favs");
        notesUri = Uri.parse("content://the.easy.to.read.bible/nots");
        highlightsUri = Uri.parse("content://the.easy.to.read.bible/high");
        booksOldUri = Uri.parse("content://the.easy.to.read.bible/books_old");
        booksNewUri = Uri.parse("content://the.easy.to.read.bible/books_new");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("the.easy.to.read.bible", "books", 1);
        uriMatcher.addURI("the.easy.to.read.bible", "chaps", 2);
        uriMatcher.addURI("the.easy.to.read.bible", "vers", 3);
        uriMatcher.addURI("the.easy.to.read.bible", "favs", 4);
        uriMatcher.addURI("the.easy.to.read.bible", "nots", 5);
        // The codes are not in path order: high is 8, while books_old and books_new take 6 and 7.
        uriMatcher.addURI("the.easy.to.read.bible", "high", 8);
        uriMatcher.addURI("the.easy.to.read.bible", "books_old", 6);
        uriMatcher.addURI("the.easy.to.read.bible", "books_new", 7);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.repository = BibleRepository.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        // books_old and books_new are split at this book index
        int bookSplit = Integer.parseInt(BeforeTemple.getContext().getString(R.string.testament_split));
        splitPoint = bookSplit;
        repository.open();
        if (match == 1) {
            return repository.getBooks(0, 100);
        }
        if (match == 6) {
            // With a split of 10, books_old asks for getBooks(0, 10) and books_new for
            // getBooks(11, 100).
            return repository.getBooks(0, bookSplit);
        }
        if (match == 7) {
            return repository.getBooks(splitPoint + 1, 100);
        } else if (match == 2) {
            // The book number comes from sortOrder; a null or non-numeric value throws
            // NumberFormatException.
            return repository.getChapters(Integer.parseInt(sortOrder));
        } else {
            if (match == 3) {
                // Verses take two ints, the first parsed from sortOrder and the second from
                // selection.
                return repository.getVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
            }
            if (match == 4) {
                return repository.getFavorites();
            }
            if (match == 5) {
                return repository.getNotes();
            }
            if (match == 8) {
                return repository.getHighlights();
            }
            // Unmatched URIs, including NO_MATCH, return null after the repository has already
            // been opened.
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
