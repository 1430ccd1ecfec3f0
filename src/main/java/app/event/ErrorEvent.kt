/*
 * An empty class whose instances are handed to EventDispatcher listeners.
 */
package app.event

class ErrorEvent
