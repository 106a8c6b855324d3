/*
 * Runs Bluetooth Low Energy scanning and one GATT client connection, and passes notified data to
 * ParserManager. Scans run either in the foreground through a callback object or passively through
 * a PendingIntent broadcast to the configured receiver. Connecting is a chain of callbacks:
 * connect2 posts connectGatt, then come connection state, service discovery, an optional auth
 * write, the notification descriptor write and the MTU request, and only then onConnected. The
 * gatt, gattService and writeCharacteristic fields are shared by the caller and callback threads,
 * guarded by lock, and cleared together in cleanupGatt.
 */
package com.evvivan.btaddon.handler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.evvivan.btaddon.BTConfig;
import com.evvivan.btaddon.BTDevice;
import com.evvivan.btaddon.BluetoothService;
import com.evvivan.btaddon.parsers.ParserManager;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.utils.BTState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleHandler extends AbstractBluetoothHandler
{
	private static final String TAG2 = "BLEHandler";
	/**
	 * Guards gatt, gattService, writeCharacteristic and scan-result filtering, so writes, cleanup
	 * and callbacks running on other threads see consistent fields.
	 */
	private final Object lock = new Object();
	/**
	 * One instance for the handler's whole life, because stopScan(scanCallback) only stops a scan
	 * started with that same callback object.
	 */
	private final ScanResultCallback scanCallback;
	/**
	 * Bound to the context's main looper; connect2 uses it to run the delayed connectGatt call on
	 * the main thread.
	 */
	private final Handler mainHandler;

	/**
	 * Shared by the start and stop calls for the passive scan; stopping finds the running scan
	 * only when the PendingIntent matches in component, action and request code.
	 */
	private static final int PASSIVE_SCAN_REQUEST_CODE = 1001;

	// Standard Client Characteristic Configuration descriptor.
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Non-null from the posted connectGatt call until cleanupGatt; write() treats null as not
	 * connected.
	 */
	private BluetoothGatt gatt;
	/**
	 * Set during service discovery with write type no-response; write() returns false while it is
	 * null.
	 */
	private BluetoothGattCharacteristic writeCharacteristic;
	/**
	 * Set only in onServicesDiscovered; onMtuChanged uses null to ignore MTU results that arrive
	 * before discovery.
	 */
	private BluetoothGattService gattService;
	/**
	 * Created once, on the first connect, and reused for every later connection.
	 */
	private GattCallback gattCallback = null;

	/**
	 * -1 until a gatt is first disconnected and closed without an exception, then the wall-clock
	 * milliseconds of that close.
	 */
	private long lastCleanupTime;

	/**
	 * Saved by disconnectDevice, reported with the next disconnect event and its debug broadcast,
	 * then reset to false.
	 */
	private boolean userRequested;

	// Scan Settings
	private boolean filterByName = false;
	/**
	 * Kept untrimmed for the "contains" test, so leading or trailing spaces take part in the
	 * match; filterByName is true only when that test applies.
	 */
	private String deviceNameFilter = null;

	public BleHandler(Context context, BTConfig config)
	{
		super(context, config);
		// -1 marks that no gatt has been closed yet.
		lastCleanupTime = -1;
		mainHandler = new Handler(context.getMainLooper());
		scanCallback = new ScanResultCallback();
	}

	/**
	 * Can be called any number of times; with gatt already null it only clears the service and
	 * characteristic. The finally block drops the gatt reference even when disconnect or close
	 * throws, so the next connect always starts from a fresh client.
	 */
	private void cleanupGatt()
	{
		synchronized (lock)
		{
			AppLog.debug(TAG2, "cleanupGatt called.");
			gattService = null;
			if (gatt != null)
			{
				try
				{
					gatt.disconnect();
					gatt.close();
					lastCleanupTime = System.currentTimeMillis();
				}
				catch (Exception e)
				{
					AppLog.error(TAG2, "Error while cleaning up Gatt.", e);
				}
				finally
				{
					gatt = null;
				}
			}

			writeCharacteristic = null;
		}
	}

	/**
	 * Returns false only for a null device or a device without a BluetoothDevice. Otherwise it
	 * returns true at once, and any later failure comes through onConnectionFailed. A call for the
	 * device already connected with a live gatt does nothing more than the super call.
	 */
	@Override
	@SuppressLint("MissingPermission")
	public boolean connect2(BTDevice btDevice)
	{
		synchronized (lock)
		{
			super.connect2(btDevice);
			if (btDevice == null || btDevice.getBluetoothDevice() == null)
			{
				return false;
			}

			// A new attempt starts when not connected, when the device differs, or when no gatt
			// exists.
			if (!isConnected2() || !btDevice.equals(device) || gatt == null)
			{
				// State becomes CONNECTING right away, before the posted task runs 200 ms later,
				// so callers see the attempt in progress.
				state = BTState.CONNECTING;
				cancelWatchDog();
				device = btDevice;
				mainHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Closes any earlier client first, so only one GATT client is ever
							// held.
							cleanupGatt();
							if (gattCallback == null)
							{
								gattCallback = new GattCallback();
							}

							try
							{
								// Lists the system's connected GATT devices for logging only; an
								// exception here is caught so it cannot stop the connect.
								final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
								List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
								if (devices != null && !devices.isEmpty())
								{
									for (BluetoothDevice device : devices)
									{
										String name = device.getName();
										String macAddr = device.getAddress();
										AppLog.debug(TAG2, "All Connected Devices - Name :- " + name + ", MacAddress :- " + macAddr);
									}
								}
								else
								{
									AppLog.debug(TAG2, "No connected device found.");
								}
							}
							catch (Exception ex)
							{
								AppLog.debug(TAG2, "Error getting all connected devices.", ex);
							}

							// A 60-second watchdog is armed before connectGatt; the success paths
							// in onMtuChanged and enableNotificationsAndRequestMtu cancel it.
							startWatchDog(60000);

							// The assignment is made under lock because write() and cleanupGatt
							// read gatt from other threads.
							synchronized (lock)
							{
								// autoConnect is false, so this is a direct connect attempt;
								// TRANSPORT_LE makes dual-mode devices use LE rather than classic
								// transport.
								gatt = btDevice.getBluetoothDevice().connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
							}
							AppLog.debug(TAG2, "Connection request started.");
						}
						catch (Exception e)
						{
							AppLog.error(TAG2, "Error trying to connect.", e);
							// Any exception, such as a missing system service, is reported as
							// connection failure -6.
							onConnectionFailed(-6);
						}
					}
				}, 200);
			}
		}
		return true;
	}

	/**
	 * Acts only while connected with a gatt. stopConnectThread stops both scans and closes the
	 * client, and then the disconnect is reported right away with the given code.
	 */
	@Override
	public void disconnectDevice(boolean userRequested, int errCode)
	{
		if (isConnected2() && gatt != null)
		{
			// Saved first so the GattCallback disconnect handling and its debug broadcast can
			// report whether the user asked for it.
			this.userRequested = userRequested;
			stopConnectThread();

			AppLog.debug(TAG2, "Disconnected from device.");
			onDisconnected(userRequested, errCode);
		}
	}

	/**
	 * Being synchronized on this makes concurrent callers run one at a time, each paying the 400
	 * ms pause. The result is the return value of gatt.writeCharacteristic, which only shows
	 * whether the write was queued. It is false before service discovery has set the
	 * characteristic.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public synchronized boolean write(byte[] bytes)
	{
		try
		{
			// Pause between consecutive writes (from any thread: write is synchronized), taken before
			// the lock so callbacks are not held up.
			Thread.sleep(400);
		}
		catch (Exception e)
		{
			// ignore.
		}

		synchronized (lock)
		{
			if (gatt != null)
			{
				if (writeCharacteristic != null)
				{
					// The logged text decodes the bytes with the platform default charset.
					AppLog.debug(TAG2, "Data written to device : " + new String(bytes));
					writeCharacteristic.setValue(bytes);
					return gatt.writeCharacteristic(writeCharacteristic);
				}
				else
				{
					AppLog.error(TAG2, "Data Send Characteristic still not found.");
				}
			}
			else
			{
				AppLog.error(TAG2, "Not connected to Gatt Server.");
			}
		}
		return false;
	}

	/**
	 * Starts a background scan whose results go as broadcasts to config.getPassiveScanReceiver().
	 * It uses low-power mode with 10-second hardware-batched reports. Each filter is separate, and
	 * a device matching any one of them is reported; with no filters every device is reported.
	 */
	@Override
	public void startScanByName(String name, String addressStr, List<UUID> uuidList)
	{
		BluetoothLeScannerCompat scanService = BluetoothLeScannerCompat.getScanner();
		ScanSettings scanSettings = new ScanSettings.Builder()
				.setLegacy(false)
				.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
				.setReportDelay(10_000L)
				.setUseHardwareBatchingIfSupported(true)
				.build();

		List<ScanFilter> filters = new ArrayList<>();
		// for Name
		if (!BtUtil.isBlank(name))
		{
			  ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName(name).build();
			  filters.add(scanFilter);
		}

		// for Address Filter
		if (!BtUtil.isBlank(addressStr))
		{

			if (addressStr != null)
			{
				boolean isValidDevice = BluetoothAdapter.checkBluetoothAddress(addressStr);
				if (!isValidDevice)
				{
					// A malformed address throws before any scan starts, leaving the state
					// unchanged.
					throw new IllegalArgumentException("invalid device address " + addressStr);
				}

			}
			ScanFilter scanFilter = new ScanFilter.Builder().setDeviceAddress(addressStr).build();
			filters.add(scanFilter);
		}

		// For UUID List
		if (null != uuidList && !uuidList.isEmpty())
		{
			for (UUID uuid : uuidList)
			{
				ParcelUuid parcelUuid = new ParcelUuid(uuid);
				ScanFilter filter = new ScanFilter.Builder().setServiceUuid(parcelUuid).build();
				filters.add(filter);
			}
		}

		// On Android 12 and later a PendingIntent must state its mutability; it is mutable so the
		// system can add scan results to the delivered intent.
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			flag |= PendingIntent.FLAG_MUTABLE;
		}

		Intent scanIntent = new Intent(context, config.getPassiveScanReceiver());
		// The receiver can tell these broadcasts apart by this action, and the stop calls use it
		// to rebuild a matching PendingIntent.
		scanIntent.setAction("com.evvivan.btaddon.action.BACKGROUND_DEVICE_FOUND");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PASSIVE_SCAN_REQUEST_CODE, scanIntent, flag);
		scanService.startScan(filters, scanSettings, context, pendingIntent, PASSIVE_SCAN_REQUEST_CODE);
		setState(BTState.PASSIVE_SCANNING);
		AppLog.debug(TAG2, "Passive Scan Started");
	}

	@Override
	public void startScan2()
	{
		startScanFiltered(null, false, null, null);
	}

	/**
	 * For a non-blank name, exact mode adds a device-name ScanFilter, and the non-exact mode does
	 * a "contains" test in filterScanResult. Example: "Meter" with exact false gives no name
	 * filter and sets filterByName true, so "XMeter1" passes. With exact true, filterByName is
	 * false and only devices named exactly "Meter" are reported.
	 */
	@Override
	public void startScanFiltered(String deviceNameFilter, boolean filterByExactOnly, String addressFilter, List<UUID> uuidFilterList)
	{
		// Both fields are reset first, so a blank name turns off an earlier call's name filtering.
		this.deviceNameFilter = null;
		this.filterByName = false;

		// Without an exact-name filter, the name is matched by "contains" on each result.
		if (null != deviceNameFilter && deviceNameFilter.trim().length() > 0)
		{
			this.deviceNameFilter = deviceNameFilter;
			this.filterByName = !filterByExactOnly;
		}

		BluetoothLeScannerCompat scanService = BluetoothLeScannerCompat.getScanner();
		// Balanced mode with a 5-second report delay and no hardware batching, so results mostly
		// arrive through onBatchScanResults.
		ScanSettings scanSettings = new ScanSettings.Builder()
				.setLegacy(false)
				.setScanMode(ScanSettings.SCAN_MODE_BALANCED)
				.setReportDelay(5_000L)
				.setUseHardwareBatchingIfSupported(false)
				.build();

		List<ScanFilter> filters = new ArrayList<>();

		// For UUID List
		if (null != uuidFilterList && !uuidFilterList.isEmpty())
		{
			for (UUID uuid : uuidFilterList)
			{
				ParcelUuid parcelUuid = new ParcelUuid(uuid);
				ScanFilter filter = new ScanFilter.Builder().setServiceUuid(parcelUuid).build();
				filters.add(filter);
			}
		}

		// for Address Filter
		if (null != addressFilter)
		{
			boolean isValidDevice = BluetoothAdapter.checkBluetoothAddress(addressFilter);
			if (!isValidDevice)
			{
				throw new IllegalArgumentException("invalid device address " + addressFilter);
			}
			ScanFilter scanFilter = new ScanFilter.Builder().setDeviceAddress(addressFilter).build();
			filters.add(scanFilter);
		}

		if (filterByExactOnly && deviceNameFilter != null && deviceNameFilter.trim().length() > 0)
		{
			deviceNameFilter = deviceNameFilter.trim();
			ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName(deviceNameFilter).build();
			filters.add(scanFilter);
		}

		// Stops any earlier scan on the same callback so the new start is not refused as already
		// started.
		scanService.stopScan(scanCallback);

		// Stop passive scan
		if (config.getPassiveScanReceiver() != null && BluetoothService.getInstance(context).isBluetoothEnabled())
		{
			int flag = PendingIntent.FLAG_CANCEL_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			{
				flag |= PendingIntent.FLAG_MUTABLE;
			}

			Intent scanIntent = new Intent(context, config.getPassiveScanReceiver());
			scanIntent.setAction("com.evvivan.btaddon.action.BACKGROUND_DEVICE_FOUND");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PASSIVE_SCAN_REQUEST_CODE, scanIntent, flag);
			scanService.stopScan(context, pendingIntent, PASSIVE_SCAN_REQUEST_CODE);
		}

		try
		{
			// Callbacks are delivered on the main looper.
			scanService.startScan(filters, scanSettings, scanCallback, new Handler(Looper.getMainLooper()));
		}
		catch (Exception e)
		{
			AppLog.error(TAG2, "Error in starting scan.", e);
			// When starting throws, the state stays as it was and scan error -4 is reported.
			notifyScanError(-4);
			return;
		}

		// Set only when startScan returned without throwing.
		setState(BTState.SCANNING);
		AppLog.debug(TAG2, "Scan Started");
	}

	/**
	 * Stops the callback scan and the passive scan; any exception is swallowed so onScanFinished
	 * always runs.
	 */
	@Override
	public void stopScan()
	{
		try
		{
			BluetoothLeScannerCompat scanService = BluetoothLeScannerCompat.getScanner();
			try
			{
				scanService.stopScan(scanCallback);
			}
			catch (Exception ignored)
			{
			}

			// Stop the passive scan as well.
			if (config.getPassiveScanReceiver() != null && BluetoothService.getInstance(context).isBluetoothEnabled())
			{
				Intent scanIntent = new Intent(context, config.getPassiveScanReceiver());
				scanIntent.setAction("com.evvivan.btaddon.action.BACKGROUND_DEVICE_FOUND");

				int flag = PendingIntent.FLAG_UPDATE_CURRENT;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				{
					flag |= PendingIntent.FLAG_MUTABLE;
				}

				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PASSIVE_SCAN_REQUEST_CODE, scanIntent, flag);
				scanService.stopScan(context, pendingIntent, PASSIVE_SCAN_REQUEST_CODE);
			}
		}
		catch (Exception e)
		{
			// ignore.
		}

		onScanFinished();
		AppLog.debug(TAG2, "Scan Stopped");
	}

	/**
	 * Stops scanning, then closes any GATT client.
	 */
	@Override
	public void stopConnectThread()
	{
		stopScan();
		cleanupGatt();
	}

	/**
	 * Sends single and batched results through one filter; errors become scan error codes.
	 */
	private class ScanResultCallback extends ScanCallback
	{
		@Override
		public void onScanResult(int callbackType, ScanResult result)
		{
			filterScanResult(result);
		}

		@Override
		public void onScanFailed(int errorCode)
		{
			AppLog.debug(TAG2, "Scan Failed with error code : " + errorCode);
			// SCAN_FAILED_ALREADY_STARTED is reported as -3 and every other failure as -4.
			notifyScanError(errorCode == SCAN_FAILED_ALREADY_STARTED ? -3 : -4);
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results)
		{
			AppLog.debug(TAG2, "onBatchScanResults : " + results.size());
			for (ScanResult result : results)
			{
				filterScanResult(result);
			}
		}

		/**
		 * Runs under lock. Results are accepted only while the state ordinal lies between SCANNING
		 * and DEVICE_FOUND inclusive, so this depends on the BTState declaration order. The
		 * reported name falls back to the scan record's name when the device name is blank, and
		 * the RSSI is passed along.
		 */
		@SuppressLint("MissingPermission")
		private void filterScanResult(ScanResult result)
		{
			synchronized (lock)
			{
				if (null != result)
				{
					try
					{
						if (state.ordinal() >= BTState.SCANNING.ordinal()
								&& state.ordinal() <= BTState.DEVICE_FOUND.ordinal())
						{
							final BluetoothDevice device = result.getDevice();
							final ScanRecord scanRecord = result.getScanRecord();

							// Use scan record device name if device name is not available.
							String name = device.getName();
							if (BtUtil.isBlank(name) && scanRecord != null)
							{
								name = scanRecord.getDeviceName();
							}

							if (!filterByName
									|| (device.getName() != null && device.getName().contains(deviceNameFilter)))
							{
								AppLog.debug(TAG2, "filterDevice: Found Device matching all criteria : " + device);
								onDeviceFound(name, device, result.getRssi());
							}
							else
							{
								AppLog.debug(TAG2, "filterDevice : Device name doesn't contain the criteria string. " + device.getName());
							}
						}
						else
						{
							AppLog.debug(TAG2, "filterDevice: Device is already found. Ignore further results.");
						}
					}
					catch (Exception e)
					{
						AppLog.error(TAG2, "Error filtering the device.", e);
					}
				}
			}
		}
	}

	/**
	 * Drives the connection steps. Each callback either starts the next GATT request or ends the
	 * attempt with onConnectionFailed(-6).
	 */
	private class GattCallback extends BluetoothGattCallback
	{
		@Override
		@SuppressLint("MissingPermission")
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			super.onConnectionStateChange(gatt, status, newState);
			AppLog.debug(TAG2, "Connection State changed : State : " + newState + " Status : " + status);
			if (newState == BluetoothProfile.STATE_CONNECTED)
			{
				// A connect with success status starts service discovery; a connected event with
				// any other status closes the client and fails.
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					gatt.discoverServices();
				}
				else
				{
					cleanupGatt();
					onConnectionFailed(-6);
				}
			}
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				// The client is closed first. A disconnect while connected is reported as a
				// disconnect; one during an attempt is reported as a connection failure. Either
				// way the code in errorCode is used when set, otherwise -6.
				cleanupGatt();
				if (isConnected2())
				{
					onDisconnected(userRequested,
							errorCode != null ? errorCode.intValue() : -6);
				}
				else
				{
					onConnectionFailed(errorCode != null ? errorCode.intValue() : -6);
				}

				// The debug broadcast carries the device, the raw GATT status and the user-request
				// flag; the flag is then reset for the next connection.
				Intent gattDisconnectIntent = new Intent("com.evvivan.btaddon.action.DEBUG");
				gattDisconnectIntent.putExtra("com.evvivan.btaddon.extra.DEVICE", BleHandler.this.device);
				gattDisconnectIntent.putExtra("com.evvivan.btaddon.extra.GATT_DISCONNECT_REASON", status);
				gattDisconnectIntent.putExtra("com.evvivan.btaddon.extra.IS_USER_REQUEST", userRequested);
				BtUtil.sendPackageBroadcast(context, gattDisconnectIntent);
				userRequested = false;
			}
			// Cleared after every state change, so a pending code applies to one event only.
			errorCode = null;
		}

		@Override
		@SuppressLint("MissingPermission")
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			AppLog.debug(TAG2, "onServicesDiscovered : Status : " + status);
			try
			{
				AppLog.debug(TAG2, "onServicesDiscovered : Wait for 100 ms.");
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
					// ignore.
				}

				List<BluetoothGattService> services = gatt.getServices();
				if (services != null && !services.isEmpty())
				{
					for (BluetoothGattService service : services)
					{
						UUID serviceUUID = service.getUuid();
						AppLog.error(TAG2, "All Service - " + serviceUUID);
					}
				}
				else
				{
					AppLog.debug(TAG2, "No services found.");
				}
			}
			catch (Exception ex)
			{
				AppLog.error(TAG2, "Error while printing all UUIDs.", ex);
			}

			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				gattService = gatt.getService(config.getBleDeviceProfile().getServiceUUID());
				if (null == gattService && config.getBleDeviceProfile().getAlternateServiceUUID() != null)
				{
					AppLog.error(TAG2, "Original UUID service not found. Going to check for alternate UUID.");
					gattService = gatt.getService(config.getBleDeviceProfile().getAlternateServiceUUID());
				}

				if (null != gattService)
				{
					if(config.getBleDeviceProfile().getDataWriteCharacteristicsUUID() != null) {

						// Get Write Characteristics
						writeCharacteristic = gattService
								.getCharacteristic(config.getBleDeviceProfile().getDataWriteCharacteristicsUUID());
						// A write UUID named in the profile but missing on the device ends the
						// attempt; when the profile names none, writing stays unavailable.
						if (null != writeCharacteristic) {
							writeCharacteristic.setWriteType(
									BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						} else {
							AppLog.error(TAG2, "Didn't find write characteristic. Aborting connection.");
							onConnectionFailed(-6);
							return;
						}
					} else {
						AppLog.debug(TAG2, "Data Write Char UUID is not present in profile. Ignoring.");
					}

					if (config.getBleDeviceProfile().getAuthCharacteristicsUUID() != null) {

						// Get Authentication Characteristics
						BluetoothGattCharacteristic authChar = gattService
								.getCharacteristic(config.getBleDeviceProfile().getAuthCharacteristicsUUID());

						if (null != authChar) {
							// The auth value is written with no-response type. The next step
							// happens in onCharacteristicWrite, not here.
							authChar.setWriteType(
									BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
							// Device authentication code.
							authChar.setValue(new byte[]{0x00, 0x00, 0x00, 0x00});
							if (!gatt.writeCharacteristic(authChar)) {
								AppLog.error(TAG2, "Writing auth char failed.");
								onConnectionFailed(-6);
							}
						} else {
							AppLog.error(TAG2, "Didn't find auth characteristic. Aborting connection.");
							onConnectionFailed(-6);
						}
					} else {
						AppLog.debug(TAG2, "Auth UUID is not present in profile. Going to enable data read notifications for read characteristic.");
						enableNotificationsAndRequestMtu(gatt);
					}
					// A found service always returns here; any failure in the branches above has
					// already been reported.
					return;
				}
				else
				{
					AppLog.error(TAG2, "Service Not found.");
				}
			}
			// Reached when discovery failed or neither service UUID was found.
			onConnectionFailed(-6);
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			if(config.getBleDeviceProfile().getAuthCharacteristicsUUID() != null) {

				if (characteristic.getUuid().equals(config.getBleDeviceProfile().getAuthCharacteristicsUUID())) {

					AppLog.error(TAG2, "Result of auth char write : " + status);
					if (status != BluetoothGatt.GATT_SUCCESS) {
						AppLog.error(TAG2, "Error writing the Auth char to the Auth Characteristics. Aborting the connection.");
						onConnectionFailed(-6);
						return;
					}

					// Auth accepted, so the chain goes on to enable notifications.
					enableNotificationsAndRequestMtu(gatt);
				}
			}
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
		{
			if(config.getBleDeviceProfile().getDataReceiveCharacteristicsUUID() != null) {

				if (descriptor.getCharacteristic().getUuid().equals(config.getBleDeviceProfile().getDataReceiveCharacteristicsUUID())) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						AppLog.error(TAG2, "Descriptor notification enabled. Request MTU change.");
						if (gatt.requestMtu(512)) {
							return;
						}
						AppLog.error(TAG2, "Couldn't request MTU from descriptor write.");
					}
					else {
						AppLog.error(TAG2, "Error enabling notification on the descriptor.");
					}
					onConnectionFailed(-6);
				}
			}
		}

		@SuppressLint("MissingPermission")
		private void enableNotificationsAndRequestMtu(BluetoothGatt gatt) {

			if(config.getBleDeviceProfile().getDataReceiveCharacteristicsUUID()!=null) {

				BluetoothGattCharacteristic notificationCharacteristic = gattService
						.getCharacteristic(config.getBleDeviceProfile().getDataReceiveCharacteristicsUUID());
				if (null != notificationCharacteristic) {
					AppLog.error(TAG2, "Found the receive Characteristic. Going to enable notification.");
					boolean success = gatt.setCharacteristicNotification(notificationCharacteristic, true);
					AppLog.error(TAG2, "Transmit Characteristic. Notification enabled : " + success);
					List<BluetoothGattDescriptor> descriptorList = notificationCharacteristic.getDescriptors();
					if (descriptorList != null && !descriptorList.isEmpty()
							&& notificationCharacteristic.getDescriptor(CLIENT_CONFIG_UUID) != null) {
						// Only the first matching descriptor is written; its result comes through
						// onDescriptorWrite.
						for (BluetoothGattDescriptor descriptor : descriptorList) {
							if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
								continue;
							}
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							if (!gatt.writeDescriptor(descriptor)) {
								AppLog.error(TAG2, "Couldn't write descriptor to enable notification.");
								onConnectionFailed(-6);
							}
							break;
						}
						return;
					} else {
						// Without the descriptor, no notification write is made and the chain
						// skips to the MTU request.
						AppLog.error(TAG2, "Descriptor is empty. Request MTU change.");
						if (gatt.requestMtu(512)) {
							return;
						}
						AppLog.error(TAG2, "Couldn't request MTU.");
					}
				} else {
					AppLog.error(TAG2, "Data receive Characteristic not found.");
				}
				onConnectionFailed(-6);
			} else {
				// Without a receive characteristic, only request an MTU change when the config asks for it.
				if(config.isMtuChangeRequired()) {
					AppLog.error(TAG2, "Receive char UUID is not present in profile. Request MTU change.");
					if (gatt.requestMtu(512)) {
						return;
					}

					AppLog.error(TAG2, "Couldn't request MTU.");
					onConnectionFailed(-6);
				} else {
					cancelWatchDog();
					onConnected(gatt.getDevice());
				}
			}
		}
		
		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status)
		{
			AppLog.debug(TAG2, "Received onMtuChanged status : " + status);
			// gattService is set only during service discovery. An MTU result before that is
			// ignored and does not complete the connection.
			if (gattService == null)
			{
				AppLog.error(TAG2, "MTU change is received before service discovery. Ignore.");
				return;
			}

			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				AppLog.error(TAG2, "MTU changed successfully.");
				cancelWatchDog();
				// The watchdog is cancelled before onConnected so it cannot fire on a finished
				// connection.
				onConnected(gatt.getDevice());
			}
			else
			{
				AppLog.error(TAG2, "Error requesting MTU.");
				onConnectionFailed(-6);
			}
		}
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{

			if(characteristic != null && config.getBleDeviceProfile().getDataReceiveCharacteristicsUUID()!=null) {

				if (characteristic
						.getUuid()
						.equals(config.getBleDeviceProfile().getDataReceiveCharacteristicsUUID())) {
					byte[] data = characteristic.getValue();

					// The log line decodes the bytes with the default charset; the raw bytes are
					// what get queued.
					AppLog.debug(TAG2, "Data received from device : " + new String(data));
					ParserManager.getInstance().enqueueData(data);
				} else {
					AppLog.debug(TAG2, "onCharacteristicChanged non transmitting : " + characteristic);
				}
			} else {
				AppLog.debug(TAG2, "onCharacteristicChanged non transmitting : " + characteristic);
			}
		}
	}
}
