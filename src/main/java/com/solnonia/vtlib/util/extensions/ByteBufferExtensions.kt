package com.solnonia.vtlib.util.extensions

import java.nio.ByteBuffer
import java.nio.ByteOrder

// Java doesn't support unsigned integer types, so we convert to Long
fun ByteBuffer.unsignedInt(byteOrder: ByteOrder): Long {
    // Changes this buffer's byte order for all later reads and advances the position by 4. The
    // mask maps -1 to 4294967295.
    return order(byteOrder).int.toLong().and(0xFFFFFFFFL)
}
