/*
 * Writes equipmentUtil and userUtils straight into a VbusConnectDialog's fields. The two setters
 * are independent, may run in any order, and need those fields to be non-private.
 */
package com.solnonia.vtlib.dialogs.vbus;

import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class VbusConnectDialog_MembersInjector implements MembersInjector<VbusConnectDialog> {
  public static void injectEquipmentUtil(VbusConnectDialog instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(VbusConnectDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
