/*
 * Static helpers for the library: a Volley queue that is created lazily and can be stopped and
 * rebuilt, free-space and connectivity checks, organisation and device identifiers kept in
 * preferences, and a Bluetooth scan start. Log upload runs in this order: uploadLogs picks files
 * from the Logger's log directory, zipFiles packs them into one encrypted archive, getDeviceId
 * names the remote folder, and uploadFtp stores the archive under a timestamped name. The
 * requestQueue field is shared state: getRequestQueue creates it, and shutdownRequestQueue stops
 * it and clears it so the next call builds a new one.
 */
package com.evvivan.eld.lib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evvivan.btaddon.BluetoothService;
import com.evvivan.btaddon.deviceProfile.DanlawDeviceProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPReply;
import org.joda.time.DateTime;

public class AppUtils2
{

	/**
	 * Holds the single queue handed out by getRequestQueue. It is null until first use and null
	 * again after shutdownRequestQueue.
	 */
	public static RequestQueue requestQueue = null;

	public static double randomBetween(double min, double max)
	{
		// Math.random() lies in [0, 1), so the result lies in [min, max). For example, min 2, max
		// 6 and a draw of 0.25 give 2 + 4 * 0.25 = 3.
		return min + ((max - min) * Math.random());
	}

	public static long getFreeSpace(File path)
	{
		StatFs stat = new StatFs(path.getAbsolutePath());

		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		// Free bytes are available blocks times block size, both as long. For example, 1000 blocks
		// of 4096 bytes give 4,096,000.
		return availableBlocks * blockSize;
	}

	public static long getExternalFreeSpace()
	{
		return getFreeSpace(Environment.getExternalStorageDirectory());
	}

	public static void shutdownRequestQueue(Context context)
	{
		try
		{
			if (requestQueue != null)
			{
				// Quits and interrupts the cache thread and every network dispatcher.
				requestQueue.stop();
				// Clearing the field makes getRequestQueue build a fresh queue on its next call
				// instead of returning the stopped one.
				requestQueue = null;
			}
		}
		catch (Exception e)
		{
			// A failure while stopping is only logged, so this method does not throw.
			Logger.getInstance(context).debug("Utils", "Exception is :" + e.getMessage());
		}
	}

	public static boolean isNetworkConnected(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo gives null. The exception from
			// dereferencing it lands in the catch below, and the method reports false.
			return cm.getActiveNetworkInfo().isConnected();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean isBlank(String str)
	{
		// Whitespace-only strings count as blank, so "  " and null both return true.
		return (str == null || "".equals(str.trim()));
	}

	public static String getOrgId(Context context)
	{
		String org = PreferenceStore.getInstance(context).getString(PreferenceKeys.PROVISIONING_ORG_ID_KEY, null);

		if (!isBlank(org))
		{
			// A stored value such as "org-42x7" comes back as "42". A blank or missing value is
			// returned unchanged, which may be null.
			return extractDigits(context, org);
		}
		else
		{
			return org;
		}
	}

	public static String extractDigits(Context context, String org)
	{
		if (!isBlank(org))
		{
			String result = "";
			// This flag records that the first digit has been seen, so the loop keeps only the
			// first run of digits: "ab12c34" yields "12". A non-blank string with no digits yields
			// an empty string.
			boolean valStarted = false;
			for (int i = 0; i < org.length(); i++)
			{
				if (Character.isDigit(org.charAt(i)))
				{
					result += org.charAt(i);
					valStarted = true;
				}
				else if (valStarted)
				{
					break;
				}
			}
			return result;
		}
		return org;
	}

	/**
	 * Zips the log files whose names contain the given text (all of them when it is blank)
	 * and uploads the zip.
	 */
	public static boolean uploadLogs(Context ctx, String startsWith)throws IOException
	{
		if (ctx == null)
		{
			Logger.getInstance(ctx).error("PrepareZip", "Context is null. Ignoring upload call.");
			return false;
		}

		// Find all debug files.
		List<File> dFiles = new ArrayList<>();

		// This is the same directory the Logger writes to. listFiles gives null when the directory
		// is missing or cannot be read.
		File[] logFiles = new File(ctx.getExternalFilesDir(null), Logger.logDirName).listFiles();
		if (logFiles == null)
		{
			Logger.getInstance(ctx).error("PrepareZip", "Log directory not available. Exiting.");
			return false;
		}

		for (File file : logFiles)
		{
			if (file.isFile())
			{
				if(isBlank(startsWith) || file.getName().contains(startsWith))
				{
					dFiles.add(file);
				}
			}
		}

		// Exit if no debug files were found.
		if (dFiles.size() == 0)
		{
			Logger.getInstance(ctx).error("PrepareZip", "No files found to upload. Exiting.");
			return false;
		}

		File zip = null;
		try
		{
			// The cast holds because dFiles is created as an ArrayList above. A zipping failure is
			// logged and leaves zip null, so the method then returns false instead of throwing.
			zip = zipFiles(ctx, (ArrayList<File>) dFiles);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.getInstance(ctx).error("PrepareZip", "Error while zipping the log files.", e);
		}

		if (zip != null)
		{
			String device = getDeviceId(ctx);
			// The device id becomes the name of the remote folder that uploadFtp stores into.
			if (isBlank(device))
			{
				return false;
			}

			// IOExceptions from uploadFtp propagate to the caller, while its ordinary failures
			// come back as false.
			return uploadFtp(ctx, zip, device);
		}

		return false;
	}

	public static void startBluetoothScan(Context ctx)
	{
		// On API 31 (S) and later, both runtime Bluetooth permissions must be granted, or the
		// method throws before the service is touched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) !=
					PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN) !=
							PackageManager.PERMISSION_GRANTED)
			{
				throw new RuntimeException("Bluetooth Permission Missing");
			}
		}

		// The UUID filter passed to the scan comes from the device profile.
		List<UUID> devices = new DanlawDeviceProfile().getUuidsToScan();

		PreferenceStore ps = PreferenceStore.getInstance(ctx);

		String pName = ps.getString(PreferenceKeys.PREFERRED_SERIAL_KEY, null);

		// With a stored preferred serial, the scan targets that name and passes true. Otherwise it
		// uses the "DL-" prefix with false.
		boolean usePreferredDid = !AppUtils2.isBlank(pName);

		BluetoothService.getInstance(ctx).startScan(usePreferredDid ? pName : "DL-", usePreferredDid, null, devices);
	}

	public static boolean deleteRecursive(File file)
	{
		// Children go first because File.delete fails on a non-empty directory. The return value
		// reports only the deletion of the top-level file.
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			for (File child : children)
			{
				deleteRecursive(child);
			}
		}

		return file.delete();
	}

	public static File zipFiles(Context context, ArrayList<File> list)throws IOException
	{
		char[] pwd = "ZIP_PASSWORD_PLACEHOLDER".toCharArray();

		String path = context.getExternalFilesDir(null) + "/AcmeDebugData";

		File file = new File(path);
		// An archive left at this path is removed so that files from an earlier run are not
		// carried into the new zip.
		if (file.exists())
		{
			file.delete();
		}

		File zip = null;
		// try-with-resources closes the ZipFile handle. The password given here is the one the
		// standard zip encryption set below uses.
		try (ZipFile zipFile = new ZipFile(new File(path), pwd))
		{
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(CompressionMethod.DEFLATE);
			parameters.setCompressionLevel(CompressionLevel.NORMAL);

			// Each entry is encrypted with ZIP_STANDARD after DEFLATE at normal level, so a reader
			// needs the same password.
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
			zipFile.addFiles(list, parameters);

			// zip is assigned only after addFiles returns, so a failure propagates as an exception
			// instead of returning a partial file.
			zip = new File(path);
		}
		return zip;
	}

	public static boolean uploadFtp(Context context, File f, String device)throws IOException
	{
		FTPClient ftp = null;
		FileInputStream in = null;

		try
		{
			// The remote name is the current local time to the second, with no separators,
			// followed by .zip, so two uploads within the same second share a name.
			String name = DateTime.now().toString("YYYYMMddHHmmss") + ".zip";

			ftp = new FTPClient();

			ftp.connect("ftp.acme.example");

			// The server's greeting must be a 2xx reply before login is tried.
			if (FTPReply.isPositiveCompletion(ftp.getReplyCode()))
			{
				if (ftp.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
				{
					// Binary mode keeps the zip bytes unaltered, and passive mode has the client
					// open the data connection.
					ftp.setFileType(FTP.BINARY_FILE_TYPE);
					ftp.enterLocalPassiveMode();

					// Files land in ELD_Logs/<device>. The device folder is created with MKD when
					// the first change into it fails, and is then entered before storing.
					if (ftp.changeWorkingDirectory("ELD_Logs"))
					{
						if (!ftp.changeWorkingDirectory(device))
						{
							// try to create a new folder and store the file.
							if (FTPReply.isPositiveCompletion(ftp.sendCommand(FTPCmd.MKD, device)))
							{
								if (ftp.changeWorkingDirectory(device))
								{
									in = new FileInputStream(f);
									if (!ftp.storeFile(name, in))
									{
										Logger.getInstance(context).error("Utils", "uploadFtp : Error while storing the file.");
										return false;
									}
								}
								else
								{
									Logger.getInstance(context).error("Utils", "uploadFtp : Couldn't switch to device directory.");
									return false;
								}
							}
							else
							{
								Logger.getInstance(context).error("Utils", "uploadFtp : Couldn't create new directory.");
								return false;
							}
						}
						else
						{
							// Store the file.
							in = new FileInputStream(f);
							if (!ftp.storeFile(name, in))
							{
								Logger.getInstance(context).error("Utils", "uploadFtp : Error while storing the file.");
								return false;
							}
						}
					}
					else
					{
						Logger.getInstance(context).error("Utils", "uploadFtp : Couldn't switch to log directory.");
						return false;
					}
				}
				else
				{
					Logger.getInstance(context).error("Utils", "uploadFtp : Not able to Login to the server.");
					return false;
				}
			}
			else
			{
				Logger.getInstance(context).error("Utils", "uploadFtp : Not able to connect to the server.");
				return false;
			}
		}
		catch (Exception e)
		{
			Logger.getInstance(context).error("Utils", "uploadFtp : Error while uploading file.", e);
			// The exception is logged and then rethrown, so the caller sees it after the finally
			// block has cleaned up.
			throw e;
		}
		finally
		{
			// Cleanup runs on every exit path: the stream is closed first, then logout, then
			// disconnect. Each step is guarded so one failure does not skip the next.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (ftp != null)
			{
				try
				{
					ftp.logout();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (ftp.isConnected())
				{
					try
					{
						ftp.disconnect();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// Reached only after storeFile succeeded in one of the two store branches, because every
		// other branch returns false.
		return true;
	}

	@SuppressLint("HardwareIds")
	public static String getDeviceId(Context context)
	{
		// The id is generated once and persisted under DEVICE_IDENTIFIER, so later calls return
		// the same value until the preferences are cleared.
		String devId = PreferenceStore.getInstance(context).getString("DEVICE_IDENTIFIER", null);
		if (!isBlank(devId))
		{
			return devId;
		}

		String uuid = devId;
		if (isBlank(uuid))
		{
			uuid = UUID.randomUUID().toString();
		}

		// A random UUID's lower-case hex letters are stored in upper case.
		devId = uuid.toUpperCase();

		PreferenceStore.getInstance(context).putString("DEVICE_IDENTIFIER", devId);

		return devId;
	}

	/**
	 * Returns the shared RequestQueue, creating it on first use.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context)
	{
		// The method is synchronized so that concurrent first calls build only one queue.
		if (requestQueue == null)
		{
			requestQueue = Volley.newRequestQueue(context);
		}

		return requestQueue;
	}
}
