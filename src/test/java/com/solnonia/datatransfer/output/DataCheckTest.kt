package com.solnonia.datatransfer.output

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The FMCSA ELD rule's data check values on values worked out by hand: "ABC" sums to 17+18+19 = 54 =
 * 0x36, rotated left 3 in 8 bits 0xB1, XOR 0x96 (line) = 0x27. A file sum of 0x11234 keeps its low
 * 16 bits 0x12 0x34, each byte rotated left 3 gives 0x90 0xA1, XOR 0x969C = 0x063D.
 */
class DataCheckTest {
    @Test
    fun lineAndFileCheckValuesFollowTheRule() {
        val check = DataCheck()
        assertEquals(54, check.calcDataCheck("A,B-C"))
        assertEquals(0x27, check.calculateLineDataCheck(54))
        assertEquals(0x063D, check.calculateFileDataCheck(0x11234))
    }
}
