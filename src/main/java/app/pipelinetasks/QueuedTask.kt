/*
 * Wraps a Runnable for queuing; it holds the action but never runs it.
 */
package app.pipelinetasks

class QueuedTask(val action: Runnable)
