/*
 * A Media subtype that adds no members; all behavior comes from Media.
 */
package com.solnonia.vtlib.media

class DvirPointToMedia : Media()
