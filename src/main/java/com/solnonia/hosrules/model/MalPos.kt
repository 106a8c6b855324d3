/*
 * MalPos is one Malfunction type, numbered 1 with 'L'; MalPosClear shares the 'L' with 2.
 */
package com.solnonia.hosrules.model

object MalPos : Malfunction("MalPos", 1, 'L')
