/*
 * Relays bytes between a device on Bluetooth and a TCP server over a plain socket, as a singleton
 * with its own looper. openChannel connects and starts ReaderThread, which polls the socket every
 * 100 ms and forwards each chunk, framed, to DeviceCommandProcessor's bluetoothHandler.
 * handleCommand posts a write to the handler thread, then waits up to about 10 seconds for the
 * reader to set responseReceived; this volatile flag links the two threads. getStatus closes the
 * reader, streams and socket, and close also drops the singleton.
 */
package com.evvivan.btaddon.processors;

import android.os.Handler;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

class TcpProcessor extends ProtocolChannel {

	private static final String LOG_TAG = "TCPProcessor";

	private static TcpProcessor instance;
	/**
	 * True only while getStatus is closing resources; read by isBusy.
	 */
	private boolean stopping;

	private static final int CMD_CONNECT = 1;
	private static final int CMD_SEND = 2;
	private static final int CMD_RECEIVE = 3;
	private static final int CMD_CLOSE = 4;
	private boolean connected;
	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private ReaderThread readerThread;
	/**
	 * Written by both the handler thread and the reader thread, hence volatile.
	 */
	private volatile boolean responseReceived = false;
	private Handler handler;

	private TcpProcessor() {
		super(LOG_TAG);
		start();
		handler = new Handler(getLooper());
	}

	public static synchronized TcpProcessor getInstance() {
		if(instance == null) {
			instance = new TcpProcessor();
		}
		return instance;
	}

	@Override
	public int openChannel(String ip, int port, String header, String trailer) {
		if(connected) {
			return 0;
		}

		if(!BtUtil.isNetworkConnected(DeviceCommandProcessor.context)) {
			AppLog.error(LOG_TAG, "Connection failed, no network");
			return 2;
		}

		try {
			socket = new Socket(ip, port);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			readerThread = new ReaderThread();
			// The reader starts before connected is set; its loop checks only the socket, not this
			// flag.
			readerThread.start();
			connected = true;
		} catch (UnknownHostException e) {
			AppLog.error(LOG_TAG, "Error while connecting", e);
			return 1;
		} catch (IOException e) {
			AppLog.error(LOG_TAG, "Error while connecting", e);
			return 2;
		} catch (Exception e) {
			AppLog.error(LOG_TAG, "Error while connecting", e);
			return 3;
		}
		return 0;
	}

	@Override
	public void handleCommand(final BTMessage message) {
		// Only channel 2 is handled, and within it only command 1 does any work.
		if(message == null || message.getChannel() != 2) {
			AppLog.error(LOG_TAG, "Either command is null or channel is wrong.");
			return;
		}

		// An empty send is dropped here, before the posted task indexes the last data byte.
		if(message.getCommandId() == 1 && message.getMessageLength() == 0) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(message.getCommandId() == 1) {
					// A last data byte of 0x24 means a reply is expected, so the flag starts false
					// and the loop below waits. Any other last byte sets it true, so the wait ends
					// at once with no error reply.
					boolean discardResponseImmediatelly = !(message.getData()[message.getMessageLength() - 1] == 0x24);
					setResponseReceived(discardResponseImmediatelly);
					int res = writeBytes(TcpProcessor.this, message.getData());
					if(res == 0) {
						// retries-- >= 0 holds for 100 down to 0, so there are at most 101 sleeps
						// of 100 ms, about 10.1 s, and other commands on this handler wait
						// meanwhile.
						int retries = 100;
						// Request written successful to TCP channel, now wait for response in reader thread.
						while(retries-- >= 0 && !isResponseReceived()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException ex) {
								// Ignore
							}
						}

						if(!isResponseReceived()) {
							AppLog.error(LOG_TAG, "Response not received from server even after wait.");
							// A timeout is reported with code 2; a reply that arrives later is
							// still forwarded by the reader.
							DeviceCommandProcessor.sendErrorResponse(2, message);
						}
						return;
					} else {
						// Error while writing.
						AppLog.debug(LOG_TAG, "Received negative response." + res);
						DeviceCommandProcessor.sendErrorResponse(res, message);
						return;
					}
				}
			}
		});
	}

	@Override
	public int getStatus() {
		if(!connected) {
			return 0;
		}
		stopping = true;

		if(readerThread != null) {
			// Asks the reader to leave its loop; it may still finish its current 100 ms sleep
			// after the socket is closed.
			readerThread.requestStop();
			readerThread = null;
		}

		if(inputStream != null) {
			try {
				inputStream.close();
			} catch(Exception ex) {
				// IGnore
			}
			inputStream = null;
		}

		if(outputStream != null) {
			try {
				outputStream.close();
			} catch(Exception ex) {
				// IGnore
			}
			outputStream = null;
		}

		if(socket != null) {
			try {
				socket.close();
			} catch(Exception ex) {
				// IGnore
			}
			socket = null;
		}

		stopping = false;
		connected = false;
		return 0;
	}

	@Override
	public boolean isOpen() {
		return connected;
	}

	@Override
	public void close() {
		// Shuts the connection first so the reader and socket don't outlive the singleton.
		getStatus();
		instance = null;
		quit();
	}

	@Override
	public boolean isBusy() {
		return stopping && connected;
	}

	private int writeToServer(byte[] data) {
		// Returns 0 after a full write and flush, 2 on a write error, and 1 when not connected.
		int response = 0;
		if(connected && socket != null) {
			try {
				outputStream.write(data);
				outputStream.flush();
				addUploadedBytes(data.length);
				AppLog.error(LOG_TAG, "Data Written Successfully to server.");
			} catch (IOException e) {
				response = 2;
				AppLog.error(LOG_TAG, "Error writing data.", e);
			} catch (Exception e) {
				response = 2;
				AppLog.error(LOG_TAG, "Error writing data.", e);
			}
		} else {
			AppLog.error(LOG_TAG, "writeToTCP : Either we are not connected or socket is null.");
			response = 1;
		}
		return response;
	}

	private void sendResponseToDevice(byte[] dataBytes) {
		AppLog.debug(LOG_TAG, "Data Received from server : " + Arrays.toString(dataBytes));
		// Set before the Bluetooth write so the waiting loop in handleCommand can end.
		responseReceived = true;
		// Generating the response message
		byte[] metaData = new byte[] { 0x5B, 0x32, 0x2C, 0x35, 0x2C, 0x31, 0x2C, (byte) dataBytes.length, 0x2C };
		byte[] EOLMsg = new byte[] { 0x5D };

		// building the entire response message
		byte[] response = new byte[metaData.length + dataBytes.length + 1];
		System.arraycopy(metaData, 0, response, 0, metaData.length);
		System.arraycopy(dataBytes, 0, response, metaData.length, dataBytes.length);
		System.arraycopy(EOLMsg, 0, response, metaData.length + dataBytes.length, EOLMsg.length);
		AppLog.debug(LOG_TAG, "TCP response to device : " + Arrays.toString(response));

		DeviceCommandProcessor.bluetoothHandler.write(response);
	}

	public class ReaderThread extends Thread {
		boolean stopRequested;

		public void requestStop() {
			stopRequested = true;
		}

		@Override
		public void run() {
			byte[] readBuffer = new byte[256];
			while(!stopRequested && getSocket(TcpProcessor.this) != null && getSocket(TcpProcessor.this).isConnected()) {
				try {

					// Checking available() first avoids a blocking read, so stopRequested and the
					// socket are rechecked every 100 ms.
					if(getInputStream(TcpProcessor.this).available() > 0) {
						int numBytes = getInputStream(TcpProcessor.this).read(readBuffer, 0, 255);
						forwardResponse(TcpProcessor.this, Arrays.copyOfRange(readBuffer, 0, numBytes));
						addDownloadedBytes(numBytes);
						readBuffer = new byte[256];
					}

					Thread.sleep(100);
				} catch (Exception e) {
					// Errors are logged and the loop goes on while the socket stays connected.
					AppLog.error(LOG_TAG, "Error while reading response.", e);
				}
			}
		}
	}

	public boolean isResponseReceived() {
		return responseReceived;
	}

	public boolean setResponseReceived(boolean responseReceived) {
		return this.responseReceived = responseReceived;
	}

	/**
	 * Static bridges used from the posted Runnable and from ReaderThread to reach this processor's
	 * members.
	 */
	private static int writeBytes(TcpProcessor instance2, byte[] data) {
		return instance2.writeToServer(data);
	}

	private static Socket getSocket(TcpProcessor tcpProcessor) {
		return tcpProcessor.socket;
	}

	private static InputStream getInputStream(TcpProcessor tcpProcessor) {
		return tcpProcessor.inputStream;
	}

	private static void forwardResponse(TcpProcessor tcpProcessor, byte[] copyOfRange) {
		tcpProcessor.sendResponseToDevice(copyOfRange);
	}
}
