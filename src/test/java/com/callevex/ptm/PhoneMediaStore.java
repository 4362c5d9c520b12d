/*
 * Answers media-store queries in Robolectric tests with the paths of files found by walking the
 * folders that tests add. get finds the store already registered for the audio content URI, or
 * registers a new one for the whole MediaStore authority, so add and later queries share one
 * folder list. Each query first waits on the hold latch, then walks every folder and returns a
 * one-column cursor of absolute paths. Inserts, deletes and updates are refused.
 */
package com.callevex.ptm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.robolectric.shadows.ShadowContentResolver;

import unnamed.FileTypeRegistry;

/**
 * The phone's media store as its media scanner fills it (Robolectric has none): registered for
 * MediaStore's authority, it lists the audio files (or, asked for images, the image files) under the
 * folders a test put music in. A test
 * may hold its answer back, as a phone whose media scanner is still busy does.
 */
public final class PhoneMediaStore extends ContentProvider {
    /**
     * Walked in the order added, on every query; nothing here removes a folder.
     */
    private final List<File> folders = new ArrayList<File>();
    /** Queries wait until this is counted down. */
    public volatile CountDownLatch hold = new CountDownLatch(0);

    /** The phone's media store for this test, made on first use in place of Robolectric's fake one. */
    public static PhoneMediaStore get() {
        // A null or any other provider fails the instanceof test and is replaced by a new store.
        ContentProvider known = ShadowContentResolver.getProvider(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        if (known instanceof PhoneMediaStore)
            return (PhoneMediaStore) known;
        PhoneMediaStore store = new PhoneMediaStore();
        // Registering under the authority makes the store answer images URIs as well as audio
        // ones, and the next get finds it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** The phone's media store, now listing the folder's audio files too. */
    public static PhoneMediaStore add(File folder) {
        PhoneMediaStore store = get();
        store.folders.add(folder);
        return store;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // The default count of zero lets the wait return at once; a test that sets a latch of
            // 1 holds every query until the latch counts down.
            hold.await();
        } catch (InterruptedException e) {
            // An interrupted wait restores the thread's interrupt flag and goes on to answer, so
            // the caller still gets a cursor.
            Thread.currentThread().interrupt();
        }
        FileTypeRegistry.getInstance();
        Set<String> paths = new LinkedHashSet<String>();   // a folder added twice, or inside another, lists a file once
        // A path such as /external/images/media picks 3 and any other path picks 1; list keeps
        // only the files whose extension type equals that number.
        int type = uri.getPath().contains("/images/") ? 3 : 1;
        for (File folder : folders)
            list(folder, paths, type);
        // The cursor always has just the DATA column, whatever projection, selection or sort order
        // the caller asked for.
        MatrixCursor files = new MatrixCursor(new String[] { MediaStore.Audio.Media.DATA });
        for (String path : paths)
            files.addRow(new Object[] { path });
        return files;
    }

    private static void list(File dir, Set<String> paths, int type) {
        File[] in = dir.listFiles();
        // listFiles gives null for a folder that doesn't exist or isn't a directory, so a folder
        // the test hasn't made yet lists nothing.
        if (in == null)
            return;
        // Recurses into every subfolder and adds each file by its absolute path, so the set keeps
        // a file reached twice only once.
        for (File file : in)
            if (file.isDirectory())
                list(file, paths, type);
            else if (FileTypeRegistry.getExtensionType(file.getName()) == type)
                paths.add(file.getAbsolutePath());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not modelled, so any attempt fails with an exception the test will see.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
