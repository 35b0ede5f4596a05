/*
 * Serves Robolectric's content resolver a read-only view of shared storage under
 * documents-contract Uris, so code that walks document trees reaches real files under root.
 * Document ids take the form "primary:<relative path>", and each lookup turns an id back into a
 * file by dropping that prefix. A query returns either a folder's children or a single row, with
 * columns computed from the file when asked. Writes are refused.
 */
package com.velrivex.voice.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The host's shared-storage documents (what Android's external storage provider serves): the
 * document Uris of the documents contract, ids "primary:<path>" being files under {@link #root},
 * the device's primary storage. A plain provider, since Robolectric's resolver does not reach a
 * DocumentsProvider's query.
 */
public class HostDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Host.install sets this before it registers the provider, and every id resolves against it.
     */
    static File root;

    private static File file(String documentId) {
        // For example, "primary:Android/data/x/MicroMsg" becomes root/Android/data/x/MicroMsg.
        return new File(root, documentId.substring("primary:".length()));
    }

    private static Object value(String column, String documentId) {
        File file = file(documentId);
        switch (column) {
            case Document.COLUMN_DOCUMENT_ID:
                return documentId;
            case Document.COLUMN_DISPLAY_NAME:
                return file.getName();
            case Document.COLUMN_MIME_TYPE:
                return file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
            case Document.COLUMN_LAST_MODIFIED:
                return file.lastModified();
            case Document.COLUMN_SIZE:
                return file.length();
            default:
                // Unknown columns, such as flags, read as 0. For a missing file, lastModified and
                // length also give 0.
                return 0;
        }
    }

    private static void row(MatrixCursor cursor, String[] projection, String documentId) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = value(projection[i], documentId);
        }
        cursor.addRow(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<String> path = uri.getPathSegments();
        // The id is the path segment after "document". getPathSegments has already decoded it, so
        // the colon and slashes come back as written.
        String documentId = path.get(path.indexOf("document") + 1);
        if ("children".equals(path.get(path.size() - 1))) {
            File[] children = file(documentId).listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child id is the parent id plus "/name", so it keeps the "primary:" form
                    // and can itself be queried.
                    row(cursor, projection, documentId + "/" + child.getName());
                }
            }
        } else if (file(documentId).exists()) {
            row(cursor, projection, documentId);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored, and the file is always opened read-only.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
