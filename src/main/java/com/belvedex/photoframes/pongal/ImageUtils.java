/*
 * Static helpers used around the crop flow. The public static cropSourceUri holds the image to
 * crop between screens. getExifRotation reads a JPEG's orientation tag as degrees. getFileFromUri
 * resolves file and content Uris to a File. runWithProgress runs a Runnable on a new thread behind
 * a progress dialog whose visibility follows the host activity's lifecycle. closeQuietly closes a
 * Closeable and ignores errors.
 */
package com.belvedex.photoframes.pongal;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * Written by FrameFragment right before it starts Dreamy_Crop_Act, so the image Uri moves
     * between screens through static state instead of intent extras.
     */
    public static Uri cropSourceUri;

    /**
     * Returns 0, 90, 180 or 270. Any other tag, including flips, yields 0, as do read failures.
     */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A file Uri maps straight to its path. A content Uri is queried for the DATA column, or for
     * DISPLAY_NAME when it starts with the gallery3d authority. The method returns null for other
     * schemes, a null or empty cursor, a missing or empty column, or a SecurityException. The
     * cursor is always closed in finally.
     */
    public static File getFileFromUri(ContentResolver cr, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            File file = null;
            Cursor metaCursor = null;
            try {
                metaCursor = cr.query(uri, new String[]{
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                }, null, null, null);
                if (metaCursor != null && metaCursor.moveToFirst()) {
                    int dataIndex = metaCursor.getColumnIndex(uri.toString()
                            .startsWith("content://com.google.android.gallery3d")
                            ? MediaStore.Images.ImageColumns.DISPLAY_NAME
                            : MediaStore.Images.ImageColumns.DATA);
                    if (dataIndex != -1) {
                        String data = metaCursor.getString(dataIndex);
                        if (!TextUtils.isEmpty(data)) {
                            file = new File(data);
                        }
                    }
                }
            } catch (SecurityException ignored) {
            } finally {
                if (metaCursor != null) {
                    metaCursor.close();
                }
            }
            return file;
        }
        return null;
    }

    public static void runWithProgress(LifecycleActivity activity, String title,
                                       String content, Runnable task, Handler handler) {
        // The dialog is indeterminate and can't be cancelled, so it stays up until TaskRunner's
        // finish step dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(activity, title, content, true, false);
        // The handler must belong to the thread that owns the dialog, usually the main thread,
        // because the dismiss is posted through it from the worker thread.
        new Thread(new TaskRunner(activity, task, progressDialog, handler)).start();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Registers itself with the host in its constructor. It hides the dialog when the host stops,
     * shows it again when the host starts, and on destroy finishes at once. In every case the
     * finish step unregisters it and dismisses the dialog.
     */
    private static class TaskRunner extends LifecycleActivity.EmptyLifecycleListener
            implements Runnable {
        private final LifecycleActivity host;
        private final Runnable work;
        private final ProgressDialog progressDialog;
        private final Handler handler;
        private final Runnable finishRunnable = new Runnable() {

            @Override
            public void run() {
                host.removeListener(TaskRunner.this);

                // Dismisses only while the dialog still has a window.
                if (progressDialog.getWindow() != null) {
                    progressDialog.dismiss();
                }
            }

        };

        public TaskRunner(LifecycleActivity host, Runnable work, ProgressDialog progressDialog, Handler handler) {
            this.host = host;
            this.progressDialog = progressDialog;
            this.work = work;
            this.host.addListener(this);
            this.handler = handler;
        }

        @Override
        public void onHostDestroyed(LifecycleActivity activity) {
            // Finishes right away because the host is going away, then drops any finish step
            // already posted by the worker so it doesn't run a second time.
            finishRunnable.run();
            handler.removeCallbacks(finishRunnable);
        }

        @Override
        public void onHostStarted(LifecycleActivity activity) {
            progressDialog.show();
        }

        @Override
        public void onHostStopped(LifecycleActivity activity) {
            progressDialog.hide();
        }

        @Override
        public void run() {
            try {
                work.run();
            } finally {
                // In finally, so the dialog closes even when the work throws; the exception still
                // ends the worker thread.
                handler.post(finishRunnable);
            }
        }
    }
}
