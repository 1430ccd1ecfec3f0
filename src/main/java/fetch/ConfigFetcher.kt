/*
 * Hands out the activated-configs task it was built with, unchanged.
 */
package fetch

import tasks.TaskResult

/** Gives the task of the activated configs (its result is their rollouts state). */
class ConfigFetcher(private val activated: TaskResult) {
    fun fetchTask() = activated
}
