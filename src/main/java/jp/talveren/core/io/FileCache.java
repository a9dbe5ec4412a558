/*
 * Resolves cache paths under external storage when it is mounted, otherwise under the app's
 * internal cache directory, and copies, saves, looks up and deletes files there. Each path is the
 * storage root joined directly with rootPath and fileReference as strings, so rootPath must carry
 * its own separators; for root /sdcard, rootPath "/cache/" and fileReference "a.png" give
 * /sdcard/cache/a.png. Writers resolve the path and then call createFileDir before opening a
 * stream, so the parent directory exists first. The location is chosen anew on each call, and
 * isFileStoredInCache and deleteFileFromCache check both places.
 */
package jp.talveren.core.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCache {

    private static final int IO_BUFFER_SIZE = 4096;
    public static final int ZIP_BUFFER_SIZE = 8192;
    private static final int BUFFER_SIZE = 2048;

    private FileCache() {}

    /**
     * Copies the whole source channel, from offset 0 to its size, into the destination in one
     * transferTo call. The nested finally closes the destination channel even when closing the
     * source throws.
     */
    public static void copyFile(FileInputStream streamIn, FileOutputStream streamOut) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        try {
            sourceChannel = streamIn.getChannel();
            destinationChannel = streamOut.getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
        } finally {
            try
            {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
            }
            finally
            {
                if (destinationChannel != null) {
                    destinationChannel.close();
                }
            }
        }
    }

    /**
     * Streams in 4096-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller keeps ownership of both.
     */
    public static void copyFile(InputStream inStream, OutputStream outStream) throws IOException {
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Extracts only the first entry of the zip stream into outStream, and an archive with no
     * entries writes nothing. The thread priority is raised for the copy and then set to the
     * default afterwards, not back to whatever it was before.
     */
    public static void copyFromZip(InputStream inStream, OutputStream outStream ) throws IOException {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        final ZipInputStream zipInStream = new ZipInputStream(new BufferedInputStream(inStream));
        try {
            final ZipEntry zipEntry = zipInStream.getNextEntry();
            if(zipEntry != null) {
                byte[] buffer = new byte[IO_BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = zipInStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
            }
        } finally {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // Closing the zip stream also closes the wrapped inStream, while outStream stays open
            // for the caller.
            IoUtil.close(zipInStream);
        }
    }

    /**
     * Static synchronized, so all callers serialize on the class while creating directories. It
     * returns at once for null or for a file that already exists, and does nothing when the parent
     * is already present.
     */
    public static synchronized void createFileDir(File file) throws IOException {
        if (file == null || file.exists()) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            final File nomedia = new File(dir, ".nomedia");
            // Retries mkdirs up to three times, sleeping 200 ms after each failure. After the
            // third failure it falls through without raising an error.
            for (int tryCount = 0; tryCount < 3; tryCount++) {
                if (nomedia.mkdirs()) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            nomedia.createNewFile();
        }
    }

    /**
     * Recurses depth-first so every child is deleted before its directory, since File.delete fails
     * on a non-empty directory. Child references are rebuilt as fileReference plus "/" plus the
     * child name. Does nothing when external storage is not mounted.
     */
    private static void deleteExternalFileFromCache(final Context context, final String rootPath, final String fileReference) {
        if (isExternalStorageOnline()) {
            File f = getExternalFullPathFile(rootPath, fileReference);
            if (f.exists()) {
                if (f.isDirectory()) {
                    File[] directoryContents = f.listFiles();
                    for (File subFile : directoryContents) {
                        deleteExternalFileFromCache(context, rootPath, fileReference + "/" + subFile.getName());
                    }
                }
                f.delete();
            }
        }
    }

    /**
     * Removes the reference from both the external and the internal location, since a save may
     * have landed in either one depending on the storage state at that time.
     */
    public static void deleteFileFromCache(final Context context, final String rootPath, final String fileReference) {
        deleteExternalFileFromCache(context, rootPath, fileReference);
        deleteInternalFileFromCache(context, rootPath, fileReference);
    }

    /**
     * Same depth-first deletion as the external variant, but against the internal cache directory
     * and with no storage check.
     */
    private static void deleteInternalFileFromCache(final Context context, final String rootPath, final String fileReference) {
        File f = getInternalFullPathFile(context, rootPath, fileReference);
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] directoryContents = f.listFiles();
                for (File subFile : directoryContents) {
                    deleteInternalFileFromCache(context, rootPath, fileReference + "/" + subFile.getName());
                }
            }
            f.delete();
        }
    }

    /**
     * Returns null when the file is missing or unreadable, but throws IOException when external
     * storage is not mounted, so callers must handle both outcomes.
     */
    public static FileInputStream getExternalCachedFile(final String rootPath, final String fileReference) throws IOException {
        boolean isSDOnline = isExternalStorageOnline();
        FileInputStream fis = null;

        if (isSDOnline) {
            File f = getExternalFullPathFile(rootPath, fileReference);
            if (f.exists() && f.canRead()) {
                fis = new FileInputStream(f);
            }
        } else {
            throw new IOException("SD Card Offline");
        }

        return fis;
    }

    private static File getExternalFullPathFile(final String rootPath, final String fileReference) {
        File f = new File(Environment.getExternalStorageDirectory() + rootPath + fileReference);
        return f;
    }

    /**
     * Resolves the path with the same external-or-internal choice used for saving and makes sure
     * its parent directory exists. The file itself is not created.
     */
    public static File getFile(Context context, final String rootPath, final String fileReference) throws IOException {
        File imageFile = getFullPathFile(context, rootPath, fileReference);
        createFileDir(imageFile);
        return imageFile;
    }

    private static File getFullPathFile(Context context, final String rootPath, final String fileReference) {
        File f;
        if (isExternalStorageOnline()) {
            f = getExternalFullPathFile(rootPath, fileReference);
        } else {
            f = getInternalFullPathFile(context, rootPath, fileReference);
        }
        return f;
    }

    /**
     * Looks only in the internal cache directory and returns null when the file is missing or
     * unreadable. The caller must close the returned stream.
     */
    public static FileInputStream getInternalCachedFile(Context context, final String rootPath, final String fileReference) throws IOException {
        FileInputStream fis = null;
        File f = getInternalFullPathFile(context, rootPath, fileReference);

        if (f.exists() && f.canRead()) {
            fis = new FileInputStream(f);
        }
        return fis;
    }

    private static File getInternalFullPathFile(Context context, final String rootPath, final String fileReference) {
        File f = new File(context.getCacheDir() + rootPath + fileReference);
        return f;
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts as online, so any other state, including
     * read-only, counts as offline.
     */
    public static boolean isExternalStorageOnline() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * Checks external storage first when it is mounted, then falls back to internal, so a file
     * present in either location reports true.
     */
    public static boolean isFileStoredInCache(Context context, final String rootPath, final String fileReference) {
        if (isExternalStorageOnline()) {
            File f = getExternalFullPathFile(rootPath, fileReference);
            if (f.exists() || f.isFile()) {
                return true;
            }
        }
        File f = getInternalFullPathFile(context, rootPath, fileReference);
        return (f.exists() || f.isFile());
    }

    /**
     * Writes the bitmap as PNG to the resolved location. PNG is lossless, so the quality argument
     * of 100 has no effect.
     */
    public static void saveBitmapToCache(Context context, String rootPath, String imagePath, Bitmap image) throws IOException {
        File imageFile = getFullPathFile(context, rootPath, imagePath);
        createFileDir(imageFile);

        FileOutputStream out = new FileOutputStream(imageFile);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Copies the stream in 2048-byte chunks into the resolved location. Try-with-resources closes
     * both the given input stream and the file stream, and then a fresh stream over the saved file
     * is returned for the caller to read and close.
     */
    public static InputStream saveFileToCache(final Context context, final String rootPath, final String fileReference, final InputStream inputStream) throws IOException {
        File imageFile = getFullPathFile(context, rootPath, fileReference);
        createFileDir(imageFile);
        try (inputStream; FileOutputStream fos = new FileOutputStream(imageFile)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bufferLength;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, bufferLength);
            }
        }
        return new FileInputStream(imageFile);
    }
}
