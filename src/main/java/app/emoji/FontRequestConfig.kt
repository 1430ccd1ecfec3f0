/*
 * Holds the font a font provider returned and the callback to notify about the loaded emoji
 * metadata. cleanUp clears the callback under the lock, and @Volatile makes the cleared value
 * visible to other threads.
 */
package app.emoji

import android.content.Context
import android.net.Uri
import s2.m_2

/** A fetched font file: its uri and the provider's result code (0 = OK). */
class FontInfo(val uri: Uri, val resultCode: Int)

interface LoaderCallback {
    fun onLoaded(repo: m_2)
    fun onFailed(error: Throwable)
}

/** Loads the emoji metadata from a font; [font] is what the font provider answered. */
class FontRequestConfig(val context: Context, private val font: FontInfo, @Volatile var callback: LoaderCallback?) {
    val lock = Any()

    fun fetchFont() = font

    fun cleanUp() {
        synchronized(lock) { callback = null }
    }
}
