/*
 * Singleton YM event type built with the name YardMoves, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object YardMoves : YM(3, 2, "YardMoves")
