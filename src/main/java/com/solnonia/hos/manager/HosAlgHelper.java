/*
 * Makes the rules helper and its inherited constant available here, adding nothing.
 */
package com.solnonia.hos.manager;

import com.solnonia.hosrules.manager.RHosAlgHelper;

public final class HosAlgHelper extends RHosAlgHelper {}
