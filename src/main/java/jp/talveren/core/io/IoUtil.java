/*
 * Provides null-tolerant close helpers and permission-gated reading and writing of small text
 * files on external storage. hasExternalStorage gates both readFile and saveToExternalStorage, so
 * without the WRITE_EXTERNAL_STORAGE grant reads return null and writes return false. Writing goes
 * through FileCache.createFileDir to make parent directories. Reading returns only the first line,
 * so content saved with line breaks comes back truncated.
 */
package jp.talveren.core.io;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Util methods for performing IO/File operations.
 */
public class IoUtil {

	/**
	 * The tag used for log entries.
	 */
	private static final String LOG_TAG = IoUtil.class.getSimpleName();

	/**
	 * Closes the input stream if it is not null.  If the close operation throws a {@link IOException}, the error is
	 * ignored.
	 *
	 * @param inputStream the stream to close.
	 */
	public static void close(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException ignore) {
				// ignore
			}
		}
	}

	/**
	 * Closes the reader if it is not null.  If the close operation throws an {@link IOException}, the error is
	 * ignored.
	 *
	 * @param reader the reader to close.
	 */
	public static void close(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException ignore) {
				// ignore
			}
		}
	}

	/**
	 * Indicates whether or not the external storage to read/write from is available.
	 *
	 * @param context the context used to check for the appropriate permissions.
	 * @return true if external storage can be read/written, false otherwise.
	 */
	public static boolean hasExternalStorage(Context context) {
		boolean hasExternalStorage = false;

		// The write permission is checked even for reads. A denied grant is logged and reported as
		// no storage, without looking at the mount state.
		int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			Log.w(LOG_TAG, "The user has not given permission to access external storage");
		} else {
			String state = Environment.getExternalStorageState();
			// Only the exact MEDIA_MOUNTED state counts, so read-only or unmounted media report
			// false.
			hasExternalStorage = state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		}

		return hasExternalStorage;
	}

	/**
	 * Reads the content of the specified file.  The file is assumed to be small enough that multiple lines are not
	 * needed.  If an error occurs during reading, the error is logged and {@code null} is returned.
	 *
	 * @param file the file to read.
	 * @return the content of the file or {@code null} if the file does not exist or an error occurs.
	 */
	private static String readFile(File file) {
		String fileContent = null;

		if (file.exists() && file.canRead()) {
			BufferedReader reader = null;
			try {
				// Decodes the bytes with the platform default charset.
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = reader.readLine();
				// An empty first line and an empty file both yield null, the same result as a
				// missing file.
				if (line != null && line.length() > 0) {
					fileContent = line;
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "Failed to read file '" + file.getAbsolutePath() + "'.", e);
				fileContent = null;
			} finally {
				close(reader);
			}
		}

		return fileContent;
	} // END: readFile

	/**
	 * Reads the file base on the given path.
	 *
	 * @param context the context use to check external storage availability.
	 * @param fullFilePath the full path to the file to read.
	 * @return the content of the file or null if external storage is unavailable, the file does not exist, or an error occurs reading the file.
	 * @see #readFile(File)
	 */
	public static String readFile(Context context, String fullFilePath) {
		String fileContent = null;

		// The path is used as given. Nothing here confirms it lies on external storage, only that
		// storage is mounted and the permission is granted.
		if (hasExternalStorage(context)) {
			File file = new File(fullFilePath);
			fileContent = readFile(file);
		}

		return fileContent;
	} // END: readFile

	/**
	 * Returns true only when the directory was prepared and the full string was written.
	 * FileWriter uses the default charset and replaces any existing content.
	 */
	public static boolean saveToExternalStorage(Context context, String filePath, String fileContents) {
		boolean wasSaved = false;

		if (hasExternalStorage(context)) {
			File targetFile = new File(filePath);

			try {
				FileCache.createFileDir(targetFile);
				// Try-with-resources closes the writer before wasSaved is set, so a failure while
				// flushing on close also counts as a failed save.
				try (FileWriter writer = new FileWriter(targetFile)) {
					writer.write(fileContents);
				}
				wasSaved = true;
			} catch (IOException e) {
				// Deletes any partly written file, so a failed save leaves nothing for readFile to
				// pick up.
				targetFile.delete();
				Log.e(LOG_TAG, "Unable to save file '" + filePath + "' to external storage.", e);
			}
		}

		return wasSaved;
	} // END: saveToExternalStorage

} // END: IoUtil
