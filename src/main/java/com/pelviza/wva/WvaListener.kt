/*
 * A channel state listener whose behaviour follows classId: 2 retries a failed connection on a new
 * thread, and 0 ignores remote closes, as in the listener installed by WVA.disconnectEventChannel.
 * Other values fall back to the superclass.
 */
package com.pelviza.wva

import com.pelviza.wva.async.EventChannelStateListener

class WvaListener(@JvmField val classId: Int) : EventChannelStateListener() {

    private fun onRemoteCloseInternal(wva: WVA, channelsClosed: Int) {}

    override fun onFailedConnection(wva: WVA, channelsFailedToConnect: Int) {
        when (classId) {
            // Handles the failed connection on a background thread
            2 -> Thread(EventChannelStateListener.Reconnect(this, wva, channelsFailedToConnect)).start()
            else -> {}
        }
    }

    override fun onRemoteClose(wva: WVA, channelsClosed: Int) {
        when (classId) {
            0 -> {}
            else -> super.onRemoteClose(wva, channelsClosed)
        }
    }
}
