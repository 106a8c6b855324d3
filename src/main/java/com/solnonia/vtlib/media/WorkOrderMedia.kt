/*
 * Work order media type that adds nothing to Media.
 */
package com.solnonia.vtlib.media

class WorkOrderMedia : Media()
