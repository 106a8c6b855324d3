package com.solnonia.vtlib.model

/**
 * A record of one request's data usage (sizes before and after compression), kept for the data
 * usage export.
 */
interface IRequestDataMetric
