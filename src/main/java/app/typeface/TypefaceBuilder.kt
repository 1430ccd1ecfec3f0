/*
 * Builds a Typeface from the file path of the first font's URI, then applies the requested style;
 * later fonts are ignored.
 */
package app.typeface

import android.content.Context
import android.graphics.Typeface
import app.emoji.FontInfo

object TypefaceBuilder {
    @JvmField val impl = Impl()

    class Impl {
        /** The typeface of the first font's file; null when there is none. */
        fun createTypeface(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? {
            val path = fonts.firstOrNull()?.uri?.path ?: return null
            return Typeface.create(Typeface.createFromFile(path), style)
        }
    }
}
