/*
 * Holds a single loader reference, which may be null, and nothing else.
 */
package app.flutterinit

class LoaderTask(val loader: Any?)
