package com.evvivan.btaddon.utils;

/**
 * Shared codes and keys for the add-on. Success is the single positive result code 1. The error
 * codes are negative and run from -1 to -12 without gaps.
 */
public interface BTAddonConstants {
  int BTADDON_SUCCESS = 1;

  /**
   * Error code
   */
  int BTADDON_ERROR_BLUETOOTH_NOT_AVAILABE = -1;
  int BTADDON_ERROR_BLUETOOTH_OFF = -2;
  int BTADDON_ERROR_SCAN_RUNNING = -3;
  int BTADDON_ERROR_SCAN_UNKNOWN = -4;
  int BTADDON_ERROR_AUTHORIZATION_FAIL = -5;
  int BTADDON_ERROR_CONNECTION_FAILED = -6;
  int BTADDON_ERROR_UNKNOWN = -7;
  int BTADDON_ERROR_CONNECTION_FAILED_NO_TRIP = -8;
  int BTADDON_ERROR_CONNECTION_FAILED_TIMEOUT_WAIT = -9;
  int BTADDON_ERROR_BLUETOOTH_PERMISSION_MISSING = -10;
  int BTADDON_ERROR_CONNECTION_FAILED_DEVICE_IN_SLEEP = -11;
  int BTADDON_ERROR_CONNECTION_FAILED_DEVICE_NOT_FOUND = -12;

  /**
   * Additional response code
   */
  int BTADDON_AUTHORIZING_DEVICE = -8;

  /**
   * Extras key for {@link #BTADDON_ACTION_ERROR}
   */
  String BTADDON_EXTRA_ERROR_CODE = "com.evvivan.btaddon.extra.ERROR";

  /**
   * BTEvent msg bundle extra key values
   */
  String BTADDON_EXTRA_EVENT_DATA = "com.evvivan.btaddon.extra.EVENT_DATA";

  /**
   * Extras key for {@link #BTADDON_ACTION_DEVICE_FOUND}
   */
  String BTADDON_EXTRA_DEVICE = "com.evvivan.btaddon.extra.DEVICE";

  /**
   * Debug messages for GATT disconnect reason.
   */
  String BTADDON_EXTRA_DEBUG_GATT_DISCONNECT_REASON = "com.evvivan.btaddon.extra.GATT_DISCONNECT_REASON";

  /**
   * Extras key for {@link #BTADDON_ACTION_STATE_CHANGED}
   */
  String BTADDON_EXTRA_STATE = "com.evvivan.btaddon.extra.STATE";

  /**
   * Extras key for {@link #BTADDON_ACTION_SCAN_STARTED} and {@link #BTADDON_ACTION_SCAN_FINISHED}
   */
  String BTADDON_EXTRA_IS_USER_REQUEST = "com.evvivan.btaddon.extra.IS_USER_REQUEST";

  /**
   * Extras key for {@link #BTADDON_ACTION_BACKGROUND_DEVICE_FOUND}
   */
  String BTADDON_EXTRA_DEVICE_LIST = "com.evvivan.btaddon.extra.DEVICE_LIST";

  String BTADDON_EXTRA_DEVICE_NRC = "com.evvivan.btaddon.extra.DEVICE_NRC";

  // Device Preferred connection mode
  /**
   * The device can support any Bluetooth type.
   */
  int BTADDON_PREFERRED_MODE_ANY = 0;
  /**
   * The Bluetooth mode is Classic Bluetooth
   */
  int BTADDON_PREFERRED_MODE_CLASSIC = 1;
  /**
   * The Bluetooth mode is Bluetooth Low Energy (BLE).
   */
  int BTADDON_PREFERRED_MODE_BLE = 2;

  /**
   * Intent broadcasted when Bluetooth adapter state changes.
   */
  String BTADDON_ACTION_STATE_CHANGED = "com.evvivan.btaddon.action.STATE_CHANGED";

  /**
   * Bluetooth off state.
   */
  int BTADDON_STATE_BLUETOOTH_OFF = 0;

  /**
   * Bluetooth turning off state.
   */
  int BTADDON_STATE_BLUETOOTH_TURNING_OFF = 1;

  /**
   * Bluetooth turning on state.
   */
  int BTADDON_STATE_BLUETOOTH_TURNING_ON = 2;

  /**
   * Bluetooth on state.
   */
  int BTADDON_STATE_BLUETOOTH_ON = 3;

  /**
   * Intent broadcasted when a device connection is successful.
   */
  String BTADDON_ACTION_DEVICE_CONNECTED = "com.evvivan.btaddon.action.DEVICE_CONNECTED";

  /**
   * Intent broadcasted when a device is disconnected.
   */
  String BTADDON_ACTION_DEVICE_DISCONNECTED = "com.evvivan.btaddon.action.DEVICE_DISCONNECTED";

  /**
   * Intent broadcasted when new device is found.
   */
  String BTADDON_ACTION_DEVICE_FOUND = "com.evvivan.btaddon.action.DEVICE_FOUND";

  /**
   * Intent broadcasted when scan operation is started.
   */
  String BTADDON_ACTION_SCAN_STARTED = "com.evvivan.btaddon.action.SCAN_STARTED";

  /**
   * Intent broadcasted when scan operation is finished.
   */
  String BTADDON_ACTION_SCAN_FINISHED = "com.evvivan.btaddon.action.SCAN_FINISHED";

  /**
   * Intent broadcasted when data is received form the connected Device.
   */
  String BTADDON_ACTION_DATA_RECEIVED = "com.evvivan.btaddon.action.DATA_RECEIVED";

  /**
   * Intent broadcasted when device connected while background scan was session is in progress.
   */
  String BTADDON_ACTION_BACKGROUND_DEVICE_FOUND = "com.evvivan.btaddon.action.BACKGROUND_DEVICE_FOUND";

  /**
   * Intent broadcasted for debug messages.
   */
  String BTADDON_ACTION_DEBUG = "com.evvivan.btaddon.action.DEBUG";

  /**
   * Intent broadcasted for errors.
   */
  String BTADDON_ACTION_ERROR = "com.evvivan.btaddon.action.ERROR";

  /**
   * Channel Types:
   */
  int CHANNEL_AUTHENTICATION = 0x00FF;
  /**
   * The data channels run from 1 to 9. Authentication (0x00FF = 255) and sleep (0xFFFF = 65535)
   * sit outside that run, so a range check over 1-9 alone would exclude them.
   */
  int CHANNEL_UDP = 0x0001;
  int CHANNEL_TCP = 0x0002;
  int CHANNEL_FTP = 0x0003;
  int CHANNEL_SMS = 0x0004;

  int CHANNEL_BASIC_DATA = 0x0005;
  int CHANNEL_ADVANCE_DATA = 0x0006;
  int CHANNEL_TRIP_HISTORY = 0x0007;
  int CHANNEL_DEVICE_REQUEST = 0x0008;
  int CHANNEL_CUSTOMIZATION = 0x0009;
  int CHANNEL_SLEEP = 0xFFFF; // Special channel

  /**
   * Message Types:
   */
  int TYPE_APP_REQUEST = 0x01;
  /**
   * The types pair up by direction. 0x01-0x03 are an app request and the device's positive or
   * negative reply; 0x04-0x06 are a device request and the app's positive or negative reply.
   */
  int TYPE_DEVICE_RESPONSE_POSITIVE = 0x02;
  int TYPE_DEVICE_RESPONSE_NEGATIVE = 0x03;
  int TYPE_DEVICE_REQUEST = 0x04;
  int TYPE_APP_RESPONSE_POSITIVE = 0x05;
  int TYPE_APP_RESPONSE_NEGATIVE = 0x06;

  /**
   * Service Ids
   */
  // Channel 0: Authentication related commands
  int COMMAND_AUTHENTICATION = 0x01;
  /**
   * Command ids are only unique within a channel. The value 1 means authentication here, data
   * transfer on UDP, TCP and FTP, and connect on channel 8, so always read a command together with
   * its channel.
   */
  int COMMAND_CHANGE_PASSWORD = 0x2;

  // Channel 1: UDP related commands
  int COMMAND_UDP_TRANSFER_DATA = 1;

  // Channel 2: TCP related commands
  int COMMAND_TCP_TRANSFER_DATA = 1;

  // Channel 3: FTP related commands
  int COMMAND_FTP_TRANSFER_DATA = 1;

  // Channel 6: Advance data related commands
  int COMMAND_ADVANCE_DEFINE_DPID = 0x1;
  int COMMAND_ADVANCE_REPORT_DPID = 0x2;
  int COMMAND_ADVANCE_ERASE_DPID = 0x3;
  int COMMAND_ADVANCE_DEFINE_EPID = 0x4;
  /**
   * Unlike the DPID commands, the EPID ones are not in define, report, erase order: erase is 0x5
   * and report is 0x6.
   */
  int COMMAND_ADVANCE_ERASE_EPID = 0x5;
  int COMMAND_ADVANCE_REPORT_EPID = 0x6;

  // Channel 8: Device Request related commands
  int COMMAND_DEVICE_REQUEST_CONNECT = 0x01;
  int COMMAND_DEVICE_REQUEST_DISCONNECT = 0x02;
  int COMMAND_DEVICE_REQUEST_DOWNLOAD = 0x03;
  int COMMAND_DEVICE_REQUEST_TIME = 0x04;
  int COMMAND_DEVICE_REQUEST_FOTA_DETAIL = 0x05;
  int COMMAND_DEVICE_REQUEST_FOTA_DELETE = 0x06;

  // Channel 9: Customization related commands
  int COMMAND_CUSTOMIZATION_ADD_WIFI = 0x01;
  int COMMAND_CUSTOMIZATION_DELETE_WIFI = 0x02;
  int COMMAND_CUSTOMIZATION_LIST_WIFI = 0x03;
  int COMMAND_CUSTOMIZATION_FOTA_UPDATE = 0x04;
  int COMMAND_CUSTOMIZATION_SET_ODO = 0x05;
  int COMMAND_CUSTOMIZATION_REQUEST_LOCK = 0x06;
  int COMMAND_CUSTOMIZATION_PH_LOCK_STATUS = 0x07;

  /**
   * If the scanning is to be done infinitely.
   */
  long SCAN_TIMEOUT_INFINITE = -1;

  /**
   * Default scanning timeout is 60 seconds.
   */
  long SCAN_TIMEOUT_STANDARD = 60 * 1000;
}
