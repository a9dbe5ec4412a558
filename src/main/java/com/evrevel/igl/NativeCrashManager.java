/*
 * Finds native crash dumps (".dmp" files) in Constants.FILES_PATH and uploads each one to the
 * HockeyApp crash endpoint on a background thread. Each upload carries a generated ".faketrace"
 * header file, a user id and, when present, a saved log as its description. handleDumpFiles is the
 * entry point. It reads the version stored in "hockey.version" on the previous run before
 * overwriting it with the current version, so a dump is uploaded only when it was recorded under
 * the running app version. The log "h_log_data.dat" is renamed to a backup before uploading, and
 * that backup is deleted once a dump has been uploaded or skipped.
 */
package com.evrevel.igl;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.hockeyapp.android.Constants;

public class NativeCrashManager {
	public static final String TAG = NativeCrashManager.class.getSimpleName();
	
	/**
	 * The stored version must be read before createVersionFile overwrites it, otherwise it would
	 * always equal the current version. The method returns true whenever dumps exist, even if
	 * starting the upload threw, and the upload itself finishes later on its own thread.
	 */
	public static boolean handleDumpFiles(Activity activity, final String appIdentifier) {
		
		final String[] filenames = searchForDumpFiles();
		boolean handled = false;

		final String version = 
				getVersionFromFile(); 
				
		if (filenames.length > 0) {
			try {
					uploadDumpAndLog(activity, appIdentifier, version, filenames);
			} catch (Exception e) {
			}
			handled = true;
		}
		createVersionFile();
		return handled;
	}

	/**
	 * Returns the whole log with a line separator after each line, "No log found" if the file is
	 * missing, or partial contents followed by an error message if reading or closing fails.
	 */
	public static String getLog(String file) {
		StringBuilder contents = new StringBuilder("");
		BufferedReader reader = null;
		boolean success = true;

		try {
			reader = new BufferedReader(new FileReader(file+"/h_log_data.dat"));
		} catch (FileNotFoundException e) {
			success = false;
		}

		if (success) {
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} catch (IOException e) {
				contents.append("Could not read log in this device");
			}

			try {
				reader.close();
			} catch (IOException e) {
				contents.append("Could not close buffer reading log file");
			}
		} else {
			contents.append("No log found");
		}

		return contents.toString();
	}
	
	/**
	 * Returns the first line of the user id file that has at most 12 characters. It returns an
	 * empty string if no line qualifies and "Unknown" if the file is missing.
	 */
	public static String getUserIdLog(String file) {
		boolean success = true;
		file+="/h_userid_data.dat";
		StringBuilder contents = new StringBuilder("");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			success = false;
		}

		if (success) {
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					// Longer lines are skipped. For lines "a-36-character-uuid-line..." then
					// "user42", the first is skipped and "user42" is returned.
					if(line.length()>12) continue;
					contents.append(line);
					break;
				}
			} catch (IOException e) {
				contents.append("Error");
			}

			try {
				reader.close();

			} catch (IOException e) {

			}
		} else {
			contents.append("Unknown");
		}
		return contents.toString();
	}
	/**
	 * Only the first line is read, so a version file with extra lines still yields just the
	 * version text.
	 */
	private static String convertStreamLineToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = reader.readLine();
		if (line != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}
	
	public static String getVersionFromFile() {
		// Stays empty on any failure, including a first run with no version file, and that value
		// is then compared against Constants.APP_VERSION in the upload thread.
		String ret = "";

		try {
			String filename = "hockey.version";
            String path = Constants.FILES_PATH + "/" + filename;
			File fl = new File(path);
		    FileInputStream fin = new FileInputStream(fl);
		    ret = convertStreamLineToString(fin);
		    fin.close(); 
		} catch (Exception e) {
			Log.d("HOCKEYAPP_LOG", "Could not get version file: "+e.toString());
		}
		return ret;
	}
	
	public static void createVersionFile() {
		try {
			String filename = "hockey.version";
            String path = Constants.FILES_PATH + "/" + filename;
			BufferedWriter write = new BufferedWriter(
					new FileWriter(path));
			write.write(Constants.APP_VERSION);
			write.flush();
			write.close();
		} catch (Exception e) {
			Log.d("HOCKEYAPP_LOG", "Could not create version file: "+e.toString());
		}
	}
	
	/**
	 * Returns a name relative to FILES_PATH ending in ".faketrace", or null if the file could not be
	 * written.
	 */
	public static String createLogFile() {
		// On a write failure this returns null, so the upload loop skips that dump and leaves its
		// file in place for a later run.
		String filename = null;
		Date now = new Date();

		try {
			filename = UUID.randomUUID().toString();

			if (filename != null) {
                final String path = Constants.FILES_PATH + "/" + filename + ".faketrace";
				Log.d("HockeyApp", "Writing unhandled exception to: " + path);
				BufferedWriter write = new BufferedWriter(new FileWriter(path));
				// Header lines in "Key: value" form are sent as the "log" part of the upload.
				write.write("Package: " + Constants.APP_PACKAGE + "\n");
				write.write("Version: " + Constants.APP_VERSION + "\n");
				write.write("Android: " + Constants.ANDROID_VERSION + "\n");
				write.write("Manufacturer: " + Constants.PHONE_MANUFACTURER
						+ "\n");
				write.write("Model: " + Constants.PHONE_MODEL + "\n");
				write.write("Date: " + now + "\n");
				write.write("\n");	
				write.write("MinidumpContainer");
				write.flush();
				write.close();
				filename = filename+".faketrace";
			}
		} catch (Exception e) {
			filename = null;
		}
		return filename;
	}

	public static void uploadDumpAndLog( final Activity activity, final String appIdentifier, final String version, final String[] filenames ) {
		// The log is renamed once before the thread starts. The first dump processed then clears
		// the backup, so only that first dump in a batch gets a "description" part.
		final File source = new File(activity.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+"h_log_data.dat");
		final File descriptionFile = getLogfileDump(activity.getApplicationContext().getFilesDir().getAbsolutePath());
		if(source.exists()){
			source.renameTo(descriptionFile);
		}
				
		new Thread() {
			@Override
			public void run() {
				// Upload
				for( final String dumpFilename : filenames ) {
					final String logFilename = createLogFile();
					if( logFilename != null ) {
						try {
							// Look if device is in ignore list
							 final boolean deviceIgnoreList = Build.MODEL.equals("HTC6525LVW") && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && ((iglActivity)activity).getBuildType() == 3;
							 
							// When the versions differ or the device is ignored, nothing is sent,
							// but the dump is still deleted in the finally block and the backup
							// log is cleared.
							if (version.equals(Constants.APP_VERSION) && !deviceIgnoreList) {
								String charset = "UTF-8";
								// The host can be overridden through the system property
								// "igl.crash.baseUrl"; the app identifier selects the app in the
								// path.
								String requestURL = System.getProperty("igl.crash.baseUrl", "https://rink.hockeyapp.net")+"/api/2/apps/"+appIdentifier+"/crashes/upload";
								
								MultipartUtility multipart = new MultipartUtility(requestURL, charset);
								multipart.addHeaderField("User-Agent", "Crash Agent");
								multipart.addFormField("userID", getUserIdLog(activity.getApplicationContext().getFilesDir().getAbsolutePath()));
								File dumpFile = new File( Constants.FILES_PATH, dumpFilename );
								File logFile = new File( Constants.FILES_PATH, logFilename );

								multipart.addFilePart("attachment0", dumpFile);
								
								try {
									if(descriptionFile.exists()) multipart.addFilePart("description", descriptionFile );
								} catch (Exception e) {}
								
								multipart.addFilePart("log", logFile );
	
								List<String> response = multipart.finish();

                                // Server reply lines are only logged when native debugging is on.
                                if( iglActivity.m_activity.isNativeDebug ) {
                                    Log.d(TAG, "SERVER REPLIED:");
                                    for (String line : response) {
                                        Log.d(TAG, line);
                                    }
                                    Log.d(TAG, "Sent crash info.");
                                    Log.d("HockeyApp", requestURL);
                                    Log.d("HockeyApp", logFile.toString());
                                    Log.d("HockeyApp", "Finished uploading crash report to HockeyApp");
                                }
								clearLogFile(activity.getApplicationContext().getFilesDir().getAbsolutePath());
	
							} else {
								clearLogFile(activity.getApplicationContext().getFilesDir().getAbsolutePath());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Both files are deleted whether the upload succeeded, failed or was
							// skipped, so a failed upload is not retried. Names are relative,
							// matching deleteFile's argument.
							activity.deleteFile(logFilename);
							activity.deleteFile(dumpFilename);
						}
					}
				}
				// Removes any remaining ".logcat" and ".faketrace" files once every dump has been
				// handled.
				deleteTempFiles(activity);
			}
		}.start();
	}
	/**
	 * Failures are ignored, so a missing backup is not an error.
	 */
	private static void clearLogFile(String file){ try{ getLogfileDump(file).delete(); } catch(Exception e){} }
	private static File getLogfileDump(String fileName){ return new File(fileName+"/h_log_data_backup.dat"); };

	private static void deleteTempFiles( Activity activity ) {
		if( Constants.FILES_PATH!=null ) {
			// must have a /files/ directory for usage of this method
			final File dir = new File(Constants.FILES_PATH + "/");
			// mkdir creates the directory if absent; filtering and deletion only run if it exists
			// afterwards.
			final boolean created = dir.mkdir();
			if (!created && !dir.exists()) {
				// do nothing
			} else {
				FilenameFilter filter = new FilenameFilter() {

					public boolean accept(File dir, String name) {
						return name.endsWith(".logcat") || name.endsWith(".faketrace");
					}
				};

				String[] list = dir.list(filter);

				for (String file : list) {
					try {
						activity.deleteFile(file);
					} catch (Exception e) {} // well...
				}
			}
		}
	}

	/**
	 * Returns bare ".dmp" names relative to FILES_PATH, or an empty array when the path is null or
	 * the directory cannot be created.
	 */
	private static String[] searchForDumpFiles() {
        String[] list = new String[0];

		if (Constants.FILES_PATH != null) {
			final File dir = new File(Constants.FILES_PATH + "/");
			final boolean created = dir.mkdir();
			if (!created && !dir.exists()) {
				return list;
			}

			FilenameFilter filter = new FilenameFilter() {

				public boolean accept(File dir, String name) {
					return name.endsWith(".dmp");
				}
			};

			list = dir.list(filter);
		} else {
			Log.d("HockeyApp", "Can't search for exception as file path is null.");
		}

		return list;
	}	
}
