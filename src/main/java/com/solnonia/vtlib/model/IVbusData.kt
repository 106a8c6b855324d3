package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel

/**
 * One reading from the vehicle bus.
 */
interface IVbusData : IModel
