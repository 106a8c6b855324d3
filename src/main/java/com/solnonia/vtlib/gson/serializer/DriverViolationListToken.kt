/*
 * Carries the generic List<RDriverViolation> type so that Gson can read a violation array.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.reflect.TypeToken
import com.solnonia.hosrules.model.RDriverViolation

class DriverViolationListToken : TypeToken<List<RDriverViolation>>()
