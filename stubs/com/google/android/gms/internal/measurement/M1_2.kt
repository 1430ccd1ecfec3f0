// Stand-in for androidx.core's TypefaceCompatUtil (R8 name M1_2; mmap = r reads the whole file).
package com.google.android.gms.internal.measurement

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.nio.ByteBuffer

object M1_2 {
    @JvmStatic
    fun r(context: Context, uri: Uri): ByteBuffer? = try {
        context.contentResolver.openInputStream(uri)?.use { ByteBuffer.wrap(it.readBytes()) }
    } catch (e: IOException) {
        null
    }
}
