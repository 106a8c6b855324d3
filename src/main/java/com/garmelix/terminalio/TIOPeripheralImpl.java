/*
 * Wraps one Bluetooth device with its advertisement and starts a connection to it through the
 * service connection held by the TIOManager singleton. connect builds a TIOConnectionProxy with a
 * fresh instance id and adds it to the service's connection list. It then sends a start request
 * carrying that id and the device address. If the request goes out, the proxy becomes mConnection.
 * Otherwise the proxy is taken off the list and told that the connection failed.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

import com.solnonia.vtlib.vbus.datareaders.AtrackTIODataReader;

import java.io.IOException;
import java.util.ArrayList;

import com.garmelix.terminalio.STTrace;

public final class TIOPeripheralImpl
{
  public final BluetoothDevice mDevice;
  public       TIOAdvertisement mAdvertisement;
  public       TIOConnectionProxy      mConnection;

  public
  TIOPeripheralImpl    (BluetoothDevice device, TIOAdvertisement adv)
  {
    mDevice = device;
    mAdvertisement = adv;
  }

  public final String
  toString ()
  {
    StringBuilder builder = new StringBuilder ();
    builder.append (mDevice.getName() != null ? mDevice.getName() : "");
    builder.append (" ").append (mDevice.getAddress());
    return builder.toString();
  }

  /**
    Connect the peripheral. Only one concurrent connection is currently supported
    (cf @link mConnection)
    @param tdr listener to receive async events

    @throws IOException if connection was already started or connected
   */
  public final void
  connect (AtrackTIODataReader tdr)
  {
    // A null proxy is read as state 0, meaning no connection in progress.
    int state = mConnection != null ? mConnection.mState : 0;
    STTrace.method("connect in state " + state);

    // mConnection is set even after a failed start, so any later call on this peripheral throws
    // here.
    if (mConnection != null || state != 0)
          throw sneakyThrow (new IOException ("Already connected or connecting... "));

    TIOServiceConnection       sconn = TIOManager.mInstance.mServiceConnection;
    TIOConnectionProxy connection = new TIOConnectionProxy ();
    connection.mPeripheral = this;
    connection.mListener   = tdr;
    connection.mService    = sconn;
    connection.mState      = 1;
    // Ids come from a counter shared by all proxies, so a count of 4 gives this proxy id 5 and
    // leaves the counter at 5.
    int instanceId = TIOConnectionProxy.mInstanceCount + 1;
    TIOConnectionProxy.mInstanceCount = instanceId;
    connection.mInstanceId = instanceId;

    String address                          = mDevice.getAddress();
    ArrayList<TIOConnectionProxy> olist   = sconn.mConnectionList;
    Message message                         = Message.obtain (null, 10);

    if (message != null)
    {
      if (TIOManager.mIsTrace) Log.d ("TIOServiceConnection", "Add TIO connection instance #" + instanceId);

      // The proxy is listed before sending and removed if sendMessage returns false, so the list
      // keeps only proxies whose request was sent.
      olist.add (connection);

      if (sconn.sendMessage (message, new TIORequest (instanceId, address)))
      {
        mConnection = connection;
        return;
      }

      if (TIOManager.mIsTrace) Log.d ("TIOServiceConnection", "Remove TIO connection instance #" + instanceId);
      olist.remove  (connection);
    }

    // Reached when no message could be obtained or the send failed; the listener learns of the
    // failure through the proxy.
    connection.signalConnectFailed
        ("Start connection failed #" + instanceId);
    mConnection = connection;
  }

  /**
    Throws a checked exception without declaring it.
   */
  @SuppressWarnings ("unchecked")
  private static <T extends Throwable> RuntimeException
  sneakyThrow (Throwable thrown)
      throws T
  {
    // The cast is erased at runtime, so the original checked exception propagates unchanged.
    throw (T) thrown;
  }
}
