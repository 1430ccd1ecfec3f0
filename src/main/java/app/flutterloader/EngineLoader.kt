/*
 * Holds a single reference given at construction, which may be null.
 */
package app.flutterloader

class EngineLoader(val flutterJni: Any?)
