/*
 * Static helpers for image files in app-private storage, files in the public Downloads folder,
 * storage state checks and handing a PDF to another app. saveBitmap writes JPEG, and the two image
 * readers decode it back at reduced size. The download helpers build a path under
 * Downloads/de.zenbeno.health; one creates the file and the other returns it only when it already
 * exists.
 */
package de.zenbeno.health.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import de.zenbeno.health.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Writes JPEG at quality 70 into app-private storage and overwrites any existing file. Errors
     * are only printed, so the caller gets no failure signal; the stream is closed either way.
     */
    public static void saveBitmap(Context context, Bitmap b, String outputFile){
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(outputFile, Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * inSampleSize 4 keeps every fourth pixel in each direction, so a 400x400 image comes back
     * 100x100; outWidth and outHeight are filled in by the decoder, so the size comes only from
     * the sample factor. A missing file throws before the try, and a stream that can't be decoded
     * yields null.
     */
    public static Bitmap getSquaredImage(Context context, String inputFile) throws IOException {
        FileInputStream fis = context.openFileInput(inputFile);
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.outWidth = 100;
            options.outHeight = 100;
            return BitmapFactory.decodeStream(fis, null, options);
        }finally{
            fis.close();
        }
    }

    /**
     * Same quarter-scale decode wrapped in a BitmapDrawable; the stream is closed even when
     * decoding throws.
     */
    public static Drawable getDrawableImage(Context context, String inputFile) throws IOException {
        FileInputStream fis = context.openFileInput(inputFile);
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            return new BitmapDrawable(BitmapFactory.decodeStream(fis, null, options));
        }finally{
            fis.close();
        }
    }

    /**
     * Takes a file system path rather than a name in app-private storage, and returns false when
     * nothing was deleted.
     */
    public static boolean deleteFile(String filePath) {
        File f = new File(filePath);
        return f.delete();
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount returns false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts a read-only mount as well as a writable one.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null unless external storage is mounted writable. Otherwise the path is
     * Downloads/de.zenbeno.health/filePath.
     */
    private static File getDownloadFile(Context context, String filePath) {
        File downloadFile = null;
        if(isExternalStorageWritable() && isExternalStorageReadable()){
            downloadFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/de.zenbeno.health", filePath);
        }
        return downloadFile;
    }

    /**
     * Returns null when external storage is not writable. Otherwise creates the parent folder if
     * needed and an empty file. A failed mkdirs is only logged, and createNewFile then throws
     * IOException; an existing file is kept, logged and returned.
     */
    public static File createDownloadFile(Context context, String filePath) throws IOException {
        File downloadFile = getDownloadFile(context, filePath);
        if(downloadFile != null) {
            if (!downloadFile.getParentFile().exists()) {
                if (!downloadFile.getParentFile().mkdirs()) {
                    ALog.d(TAG, "Could not create directory for " +filePath);
                }
            }
            if (!downloadFile.createNewFile()) {
                ALog.e(TAG, "File not created");
            }
        }
        return downloadFile;
    }

    /**
     * Returns null both when storage is not mounted writable and when the file does not exist.
     */
    public static File readDownloadedFile(Context context, String filePath) {
        File downloadFile = getDownloadFile(context, filePath);
        if(downloadFile != null && !downloadFile.exists()){
            downloadFile = null;
        }
        return downloadFile;
    }

    /**
     * Wraps the view intent in a chooser titled Open File, and FLAG_ACTIVITY_NO_HISTORY keeps the
     * viewer off the back stack once the user leaves it. If no activity can handle the chooser, a
     * short toast is shown instead.
     */
    public static void openPdf(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent chooser = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.pdf_missing_app,
                Toast.LENGTH_SHORT).show();
        }
    }

}
