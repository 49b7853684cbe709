package com.selnenia.pslschedule;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the photo frame tests and Start: the manifest's permissions granted at install
 * (target 25), a media store that keeps the DATA path as a target-25 app's store does, solid-colour photos,
 * a camera app and the wallpaper.
 */
public final class PhotoDevice {

    private PhotoDevice() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selnenia.pslschedule.com.squareup.picasso");
    }

    /** A camera app that answers MediaStore.ACTION_IMAGE_CAPTURE. */
    public static void addCamera() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), info);
    }

    /** The camera's answer to a capture intent: a photo written to its EXTRA_OUTPUT, then RESULT_OK. */
    public static void shoot(Activity caller, Intent capture, int colour) throws IOException {
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
            jpeg(colour, 320, 240, out);
        }
        shadowOf(caller).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** A photo on external storage in DCIM/album, listed in the media store; returns its path. */
    public static String photo(String album, String name, int colour, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
        writeJpeg(file, colour, 320, 240);
        ContentValues values = new ContentValues();
        values.put(Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, rowOf(file, values));
        return file.getPath();
    }

    public static void writeJpeg(File file, int colour, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            jpeg(colour, width, height, out);
        }
    }

    static void jpeg(int colour, int width, int height, OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }

    /** The store's row for a file: its path, name and album (the folder), as the media scanner makes it. */
    static ContentValues rowOf(File file, ContentValues values) {
        values.put(Media.DATA, file.getPath());
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        return values;
    }

    /** Runs the main looper until the background work has posted back (about 1 s). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's wallpaper (@Config(shadows = PhotoDevice.Wallpaper.class)): Robolectric 4.18.1's own
     * ShadowWallpaperManager does not load on SDK 35, it names WallpaperDescription, a class of SDK 36.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        public static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = fullImage;
            return 1;
        }
    }

    /** MediaStore's images table, kept in memory. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " description TEXT, datetaken INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }

        /** MediaStore.scanFile, which the platform calls to turn a file:// EXTRA_OUTPUT into a content Uri. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, rowOf(new File(path), new ContentValues())));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = db.query("images", new String[]{Media.DATA}, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                row.moveToFirst();
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
