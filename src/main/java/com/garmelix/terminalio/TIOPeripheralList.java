/*
 * Keeps the known peripherals in an ArrayList, finds one by Bluetooth address, and saves their
 * addresses to the app's private storage. save serializes the addresses as one String array and
 * reports success as a boolean instead of throwing.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import com.garmelix.terminalio.STTrace;

public final class TIOPeripheralList extends ArrayList<TIOPeripheralImpl>
{
  public BluetoothAdapter mAdapter;

  public final TIOPeripheralImpl
  find (String address)
  {
    // Linear scan returning the first exact, case-sensitive address match, or null.
    for (TIOPeripheralImpl peripherial : this)
         if (peripherial.mDevice.getAddress().equals (address))
             return peripherial;
    return null;
  }

  public final boolean
  save (Context context)
  {
    ArrayList<String>       sublist = new java.util.ArrayList<String> ();

    for (TIOPeripheralImpl peripheral : this)
         sublist.add (peripheral.mDevice.getAddress());

    String[] arr = sublist.toArray (new String [sublist.size()]);
    String name;

    try
    {
      name = "TIOKnownPeripheralAddresses";
      // MODE_PRIVATE replaces any earlier contents of the file.
      FileOutputStream fos = context.openFileOutput (name, Context.MODE_PRIVATE);
      try
      {
        ObjectOutputStream os = new ObjectOutputStream (fos);
        os.writeObject (arr);
        os.close();
      }
      finally
      {
        // Runs even when writing fails, so the file stream is not left open.
        fos.close();
      }
      return true;
    }
    catch (Exception ex)
    {
      // Any failure, including opening the file, is traced and turns into a false result.
      STTrace.exception(ex);
    }

    return false;
  }
}
