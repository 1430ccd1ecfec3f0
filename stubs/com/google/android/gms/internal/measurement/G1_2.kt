// Stand-in for an R8-merged Pigeon helper (createConnectionError) shipped inside Play services measurement.
package com.google.android.gms.internal.measurement

import billing.ChannelError

object G1_2 {
    @JvmStatic
    fun k(channelName: String?): ChannelError =
        ChannelError("channel-error", "Unable to establish connection on channel: \"$channelName\".", "")
}
