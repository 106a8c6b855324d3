/*
 * Manages one FTP session, using Apache Commons Net, and a private local folder of firmware files
 * for a device that talks over Bluetooth. openChannel connects and logs in, getStatus logs out,
 * and close tears down both the session and the singleton. Incoming commands are posted to a
 * Handler on the channel's own looper, so they run in order. Channel 8 command 3 downloads remote
 * files into the folder, command 5 reports the stored .bin files and command 6 deletes one;
 * channel 3 command 1 sends a slice of a stored file back. Results go out through
 * DeviceCommandProcessor's bluetoothHandler, or through sendErrorResponse with a nonzero code.
 */
package com.evvivan.btaddon.processors;

import android.content.Context;
import android.os.Handler;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

class FtpProcessor extends ProtocolChannel {

	private static final String LOG_TAG = "FTPProcessor";

	/**
	 * Nonzero codes returned by the file handlers and passed to sendErrorResponse on failure; 0
	 * means success.
	 */
	private static final int RESULT_ERROR = 1;

	private static final int RESULT_NOT_CONNECTED = 3;

	private static final int RESULT_INVALID_DATA = 2;

	private static final String FOTA_DIR_NAME = "BT_FOTA";

	/**
	 * Cleared by close(), so the next getInstance() builds a new processor with a new thread.
	 */
	private static FtpProcessor instance;

	private FTPClient client;

	/**
	 * Set only after a successful login and cleared by getStatus; while it is true, openChannel
	 * returns at once.
	 */
	private boolean connected;

	/**
	 * True only while getStatus is logging out, which is when isBusy reports true.
	 */
	private boolean disconnecting;
	private Handler handler;

	private FtpProcessor() {
		super(LOG_TAG);
		// start() must run before getLooper() so the handler is bound to this channel's looper and
		// posted commands execute there one after another.
		start();
		handler = new Handler(getLooper());
	}

	public static synchronized FtpProcessor getInstance() {
		if(instance == null) {
			instance = new FtpProcessor();
		}
		return instance;
	}

	@Override
	public int openChannel(String inputServer, int port, String user, String pass) {
		if(connected) {
			return 0;
		}

		try {
			client = new FTPClient();
			// Caps the connect attempt at 5000 ms.
			client.setConnectTimeout(5000);
			client.connect(inputServer, port);
			// A reply code outside the 2xx range means the server refused the connection, so the
			// socket is dropped before any login.
			if(!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				AppLog.debug(LOG_TAG, "Connect failed...");
				client.disconnect();
				return 3;
			}
			if(client.login(user, pass)) {
				// Binary mode keeps firmware bytes unchanged, and local passive mode makes the
				// client open the data connections to the server.
				client.setFileType(FTP.BINARY_FILE_TYPE);
				client.enterLocalPassiveMode();
				AppLog.debug(LOG_TAG, "Connected and logged in successfully");
				connected = true;
			} else {
				AppLog.debug(LOG_TAG, "Login failed...");
				client.logout();
				client.disconnect();
				return 3;
			}
		} catch (UnknownHostException e) {
			AppLog.error(LOG_TAG, "Error while connecting", e);
			return 1;
		} catch (IOException e) {
			AppLog.error(LOG_TAG, "Error while connecting", e);
			disconnectQuietly();
			return 2;
		} catch (Exception e) {
			AppLog.error(LOG_TAG, "Error while connecting", e);
			disconnectQuietly();
			return 3;
		}

		return 0;
	}

	@Override
	public int getStatus() {
		if(!connected) {
			return 0;
		}
		disconnecting = true;
		try {
			if(client != null) {
				client.logout();
				client.disconnect();
				client = null;
			}
		} catch(Exception e) {
			disconnectQuietly();
			client = null;
			disconnecting = false;
			connected = false;
			return 1;
		}

		disconnecting = false;
		connected = false;
		return 0;
	}

	@Override
	public boolean isBusy() {
		// True only while a logout in getStatus is under way.
		return disconnecting && connected;
	}

	@Override
	public boolean isOpen() {
		return connected;
	}

	@Override
	public void close() {
		// Drops the connection without a logout, then clears the singleton and calls quit() on the
		// channel thread.
		if(client != null) {
			try {
				client.disconnect();
				client = null;
			} catch(Exception e) {
				AppLog.error(LOG_TAG, "Error while doing cleanup.", e);
			}
		}

		instance = null;
		quit();
	}

	@Override
	public void handleCommand(final BTMessage message) {
		// Null is rejected here rather than inside the posted task, where it would throw on the
		// handler's thread.
		if(message == null) {
			AppLog.error(LOG_TAG, "Either command is null");
			return;
		}

		// Work runs on the handler's looper, so a long download holds back later commands until it
		// ends.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(message.getChannel() == 8) {
					// this is ftp
					int cmd = message.getCommandId();
					if(cmd == 3) {
						// download To local drive
						int res = downloadFotaFor(FtpProcessor.this, message);
						if(res == 0) {
							// Success is acknowledged with the fixed reply "[8,5,3]"; a failure
							// sends the handler's code instead.
							DeviceCommandProcessor.bluetoothHandler.write("[8,5,3]".getBytes());
						} else {
							AppLog.debug(LOG_TAG, "Error while downloading the FOTA file : " + res);
							DeviceCommandProcessor.sendErrorResponse(res, message);
						}
					} else if(cmd == 5) {
						// sendFotaFileList writes its own reply, so there is no result code to
						// check here.
						requestFileList(FtpProcessor.this);
					} else if(cmd == 6) {
						int res = deleteFotaFor(FtpProcessor.this, message);
						if(res == 0) {
							DeviceCommandProcessor.bluetoothHandler.write("[8,5,6]".getBytes());
						} else {
							AppLog.debug(LOG_TAG, "Error in deleting fota file. " + res);
							DeviceCommandProcessor.sendErrorResponse(res, message);
						}
					}
				} else if(message.getChannel() == 3) {
					int cmd = message.getCommandId();
					if(cmd == 1) {
						// FTP read
						int res = uploadFotaFor(FtpProcessor.this, message);
						if(res != 0) {
							AppLog.debug(LOG_TAG, "Error while uploading fota file. " + res);
							DeviceCommandProcessor.sendErrorResponse(res, message);
						}
					}
				}
			}
		});
	}

	/**
	 * Flush and close are tried separately, so a failed flush still closes the stream; both errors
	 * are ignored.
	 */
	private void closeQuietly(OutputStream outputStream) {
		if(outputStream != null) {
			try {
				outputStream.flush();
			} catch(Exception ex) {
			}
			try {
				outputStream.close();
			} catch(Exception ex) {
			}
		}
	}

	/**
	 * Used in error paths where the session state is unknown; it skips the call when the client is
	 * null or not connected.
	 */
	private void disconnectQuietly() {
		if(client != null && client.isConnected()) {
			try {
				client.disconnect();
			} catch(Exception ex) {
			}
		}
	}

	/**
	 * Expects data "remoteDir,file1,file2,...", where the text before the first comma is the
	 * remote folder and the rest is the batch. For "fw,a.bin,b.bin" it fetches "fw/a.bin" and
	 * "fw/b.bin" into the local folder; with an empty folder part, as in ",a.bin", the name is
	 * used as is.
	 */
	private int downloadFota(final BTMessage message) {
		if(message.getData() == null || message.getData().length == 0) {
			AppLog.error(LOG_TAG, "Can't download fota file as there is issue with data.");
			return RESULT_ERROR;
		}

		String data = new String(message.getData());

		String files[] = data.split(",", 2);
		// Rejects data with no comma, an empty batch, or a batch that is just ",". For example,
		// "a.bin" splits into one part and returns 1.
		if(files.length != 2 || files[1] == null || "".equals(files[1].trim()) || ",".equals(files[1].trim())) {
			AppLog.error(LOG_TAG, "Can't download fota file as there is issue with data.");
			return RESULT_ERROR;
		}

		String inputFileName = files[0];

		String[] batchList = files[1].split(",");
		// Stays false if every entry is blank, e.g. "fw, ,, " which passes the check above, so the
		// method then returns RESULT_ERROR.
		boolean result = false;
		File outputFile = null;
		OutputStream outputStream = null;
		for(String currentFileName : batchList) {
			if(currentFileName == null || currentFileName.trim().length() <= 0) {
				continue;
			}

			try {
				// The local name is resolved inside the FOTA folder; null means it resolved
				// outside the folder, and it is treated like a missing file.
				outputFile = getFotaFile(currentFileName);
				if(outputFile == null) {
					throw new FileNotFoundException("Invalid FOTA file name: " + currentFileName);
				}
				outputStream = new FileOutputStream(outputFile);
				if(inputFileName != null && !inputFileName.trim().equals("")) {
					// The local copy keeps the bare name, while the remote path gets the folder
					// prefix.
					currentFileName = inputFileName + "/" + currentFileName;
				}

				// retrieveFile returns false on a negative server reply without throwing, and that
				// is handled the same as an exception below.
				result = client.retrieveFile(currentFileName, outputStream);

				if(result) {
					// Adds the size of the finished local file to the superclass's download count.
					addDownloadedBytes(outputFile.length());
				}
			} catch(FileNotFoundException ex) {
				AppLog.error(LOG_TAG, "Error while downloading FOTA file.", ex);
				result = false;
			} catch(IOException ex) {
				AppLog.error(LOG_TAG, "Error while downloading FOTA file.", ex);
				result = false;
			} catch(Exception ex) {
				AppLog.error(LOG_TAG, "Error while downloading FOTA file.", ex);
				result = false;
			} finally {
				// Closes the stream before the result check so the partial file can be deleted
				// below.
				if(outputStream != null) {
					closeQuietly(outputStream);
					outputStream = null;
				}
			}

			// The first failure stops the batch and deletes only that file; files already fetched
			// in this batch stay on disk.
			if(result) {
				continue;
			} else {
				AppLog.error(LOG_TAG, "Error while downloading the file.");

				if(outputFile != null && outputFile.exists()) {
					boolean del = outputFile.delete();
					AppLog.debug(LOG_TAG, "Deleted incomplete FOTA file? " + del);
				}
				return RESULT_ERROR;
			}

		}

		if(!result) {
			AppLog.error(LOG_TAG, "Error while downloading the file.");
		} else {
			AppLog.error(LOG_TAG, "Files downloaded successfully.");
		}

		return result ? 0 : RESULT_ERROR;
	}

	private File getFotaDir() {
		return DeviceCommandProcessor.context.getDir(FOTA_DIR_NAME, Context.MODE_PRIVATE);
	}

	private File getFotaFile(String currentFileName) {
		File fotaDir = getFotaDir();
		// If the folder is missing it is created here; a failure is only logged, and the later
		// file write then fails instead.
		if(!fotaDir.exists()) {
			AppLog.debug(LOG_TAG, fotaDir.mkdirs() ? "Created the local dir..." : "Couldn't create the local dir...");
		}

		return fotaFileIn(fotaDir, currentFileName);
	}

	private File fotaFileIn(File fotaDir, String fileName) {
		// The leading separator just joins the name onto fotaDir. The canonical-path prefix test
		// then returns null for names that resolve outside the folder, such as "../x.bin", and for
		// I/O errors while resolving. The separator appended to dirPath stops a sibling folder
		// whose name starts with the same text from matching.
		File file = new File(fotaDir, File.separatorChar + fileName);
		try {
			String dirPath = fotaDir.getCanonicalPath() + File.separator;
			if(file.getCanonicalPath().startsWith(dirPath)) {
				return file;
			}
		} catch(IOException ex) {
			AppLog.error(LOG_TAG, "Error while resolving FOTA file.", ex);
		}
		return null;
	}

	private void sendFotaFileList() {
		File fotaDir = getFotaDir();

		File[] files = fotaDir.listFiles();

		// Builds the reply "[8,5,5,count,name,...]". For a.bin, b.bin and notes.txt it is
		// "[8,5,5,2,a.bin,b.bin]", and an empty or unreadable folder gives "[8,5,5,0]".
		String fileList = "";
		int total = 0;

		if(files != null) {

			for(File file : files) {
				if(file.getName().endsWith(".bin")) {
					fileList += "," + file.getName();
					total++;
				}
			}

		}

		String msg = "[8,5,5," + total + fileList + "]";

		DeviceCommandProcessor.bluetoothHandler.write(msg.getBytes());
	}

	private int deleteFota(BTMessage message) {
		// The whole data is the file name. Returns 2 for bad input or a failed delete, 5 when the
		// file isn't there, and 0 when it is deleted.
		if(message == null || message.getMessageLength() == 0 || message.getData() == null) {
			AppLog.error(LOG_TAG, "Error in delete. Either message is null or data is null.");
			return RESULT_INVALID_DATA;
		}

		File fotaFile = fotaFileIn(getFotaDir(), new String(message.getData()));
		if(fotaFile == null) {
			AppLog.error(LOG_TAG, "Error in delete. Invalid file name.");
			return RESULT_INVALID_DATA;
		}
		if(!fotaFile.exists()) {
			return 5;
		} else if(fotaFile.delete()) {
			return 0;
		} else {
			return 2;
		}
	}

	private int uploadFota(BTMessage message) {
		// Data must be "name,offset,length"; for example, "a.bin,512,200" reads up to 200 bytes
		// starting at byte 512. The message length must be 3, otherwise it returns 3.
		if(message == null || message.getMessageLength() != 3 || message.getData() == null) {
			AppLog.error(LOG_TAG, "Error in message while uploading ftp data.");
			return RESULT_NOT_CONNECTED;
		}

		String[] parsedData = new String(message.getData()).split(",");

		String fileName = parsedData[0];
		long offset = Long.parseLong(parsedData[1]);
		int length = Integer.parseInt(parsedData[2]);

		File fotaFile = fotaFileIn(getFotaDir(), fileName);
		if(fotaFile == null) {
			AppLog.error(LOG_TAG, "Error while uploading FOTA file. Invalid file name.");
			return RESULT_ERROR;
		}

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fotaFile, "r");
			raf.seek(offset);

			// read may return fewer than length bytes near the end of the file, and -1 once offset
			// is at or past the end, which returns 3.
			byte[] data = new byte[length];
			int readData = raf.read(data, 0, length);
			if(readData > 0) {
				// Reply frame: fixed header bytes, the read count as a single byte, then the data
				// and one closing byte. Reading 200 bytes gives a 9 + 200 + 1 = 210 byte message.
				byte[] metaData = new byte[] { 0x5B, 0x33, 0x2C, 0x35, 0x2C, 0x31, 0x2C, (byte) readData, 0x2C };
				byte[] EOLMsg = new byte[] { 0x5D };

				// building the entire response message
				byte[] currResponse = new byte[metaData.length + readData + 1];
				System.arraycopy(metaData, 0, currResponse, 0, metaData.length);
				System.arraycopy(data, 0, currResponse, metaData.length, readData);
				System.arraycopy(EOLMsg, 0, currResponse, metaData.length + readData, EOLMsg.length);

				AppLog.debug(LOG_TAG, "FTP file read response to device : " + Arrays.toString(currResponse));

				DeviceCommandProcessor.bluetoothHandler.write(currResponse);
				return 0;
			} else {
				AppLog.error(LOG_TAG, "Error while uploading FOTA file. File end reached.");
				return RESULT_NOT_CONNECTED;
			}
		} catch(FileNotFoundException ex) {
			AppLog.error(LOG_TAG, "Error while uploading FOTA file.", ex);
			return RESULT_ERROR;
		} catch(IOException ex) {
			AppLog.error(LOG_TAG, "Error while uploading FOTA file.", ex);
			return RESULT_NOT_CONNECTED;
		} finally {
			if(raf != null) {
				try {
					raf.close();
				} catch(IOException ex) {
				}
			}
		}
	}

	/**
	 * Static bridges called from the posted Runnable with FtpProcessor.this; each forwards to the
	 * matching instance method.
	 */
	private static int downloadFotaFor(FtpProcessor instance2, BTMessage message) {
		return instance2.downloadFota(message);
	}

	private static void requestFileList(FtpProcessor instance2) {
		instance2.sendFotaFileList();
	}

	private static int deleteFotaFor(FtpProcessor instance2, BTMessage message) {
		return instance2.deleteFota(message);
	}

	private static int uploadFotaFor(FtpProcessor instance2, BTMessage message) {
		return instance2.uploadFota(message);
	}
}
