/*
 * Exposes one remote-config instance through the interop interface; each instance owns a rollouts
 * handler holding its subscribers, the fetcher and the executor.
 */
package config

import app.plugin.bridge.RolloutsSubscriber
import fetch.ConfigFetcher
import interop.ConfigInterop
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/** The remote-config component; [instance] is its default instance. */
class ConfigComponent(private val default: RemoteConfig) : ConfigInterop {
    fun instance() = default
}

class RemoteConfig(val rollouts: RolloutsHandler)

/** Rollouts subscribers of one instance, the activated-config [fetcher] and the [executor] they are told on. */
class RolloutsHandler(val fetcher: ConfigFetcher, val executor: Executor) {
    /**
     * Backed by a ConcurrentHashMap, so subscribers can be added and removed from several threads;
     * adding one twice keeps one entry.
     */
    val subscribers: MutableSet<RolloutsSubscriber> = Collections.newSetFromMap(ConcurrentHashMap())
}
