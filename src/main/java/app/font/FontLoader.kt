/*
 * Keeps the most recently loaded typeface; it is null until onFontLoaded runs, and each call
 * replaces it.
 */
package app.font

import android.graphics.Typeface

class FontLoader {
    var typeface: Typeface? = null

    fun onFontLoaded(typeface: Typeface) {
        this.typeface = typeface
    }
}
