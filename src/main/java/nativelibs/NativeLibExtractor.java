/*
 * Works with native libraries packaged inside an APK: it reports whether the app is installed as
 * split APKs, copies ".so" entries from an archive into a directory, and finds files by name under
 * a directory tree. Extraction streams the archive entry by entry through one ZipInputStream. Each
 * library is written to the output path after its parent directories are created. Errors are
 * logged under TAG rather than thrown.
 */
package nativelibs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class NativeLibExtractor {

    public static final String TAG = NativeLibExtractor.class.toString();

    /**
     * Looks up this app's own package, and treats a non-null splitSourceDirs as proof of split
     * APKs; a failed lookup counts as no splits.
     */
    public static boolean hasSplitApks(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            return info.splitSourceDirs != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Copies every ".so" entry of the archive into the output directory, keeping the entry's relative path.
    public static void extractNativeLibs(String apkPath, String outputDir) {
        Path outputPath = Paths.get(outputDir);

        try (InputStream inputStream = Files.newInputStream(Paths.get(apkPath));
             ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.getName().endsWith(".so")) {
                    // The entry name is resolved under outputDir and normalized, so
                    // "lib/arm64-v8a/libx.so" with "/data/out" becomes
                    // "/data/out/lib/arm64-v8a/libx.so", while "../x.so" normalizes to
                    // "/data/x.so" and fails the check below.
                    Path libraryPath = outputPath.resolve(entry.getName()).normalize();
                    // Entries whose names would place them outside the output directory are skipped
                    if (libraryPath.startsWith(outputPath.normalize())) {
                        // Parent directories must exist before FileOutputStream opens the file, or
                        // opening fails for nested entry paths.
                        NotificationHelper.createDirectories(libraryPath.getParent(), new FileAttribute[0]);
                        try (FileOutputStream outputStream = new FileOutputStream(libraryPath.toFile())) {
                            int readLen;
                            byte[] buffer = new byte[1024];

                            // ZipInputStream.read returns only the current entry's bytes and
                            // signals its end with -1, so this loop copies exactly one library.
                            while ((readLen = zipInputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, readLen);
                            }
                        } catch (Exception e) {
                            // A failure on one library is logged and extraction moves on to the
                            // next entry.
                            Log.e(TAG, "Unable to extract " + libraryPath, e);
                        }
                    }
                }

                // Runs for every entry, including skipped ones, so the next getNextEntry starts
                // cleanly.
                zipInputStream.closeEntry();
            }
        } catch (Exception e) {
            // Failures opening or reading the archive end extraction; they are logged, not
            // propagated to the caller.
            Log.e(TAG, "Unable to extract native libraries from " + apkPath, e);
        }
    }

    /**
     * Walks the tree depth-first and matches on the bare file name only. Identically named files
     * in different subdirectories are all added, and directories themselves are never added. A
     * null listFiles result, such as for a plain file or an unreadable directory, is silently
     * skipped.
     */
    public static void collectNamedFiles(File parent, List names, ArrayList found_files) {
        File[] children = parent.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    collectNamedFiles(child, names, found_files);
                } else if (names.contains(child.getName())) {
                    found_files.add(child);
                }
            }
        }
    }


}
