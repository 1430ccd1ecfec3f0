/*
 * Keeps a nullable Toast reference for its holder to use later.
 */
package app.toast

import android.widget.Toast

class ToastHolder(val toast: Toast?)
