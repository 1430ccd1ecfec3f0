/*
 * Fields are static and mutable, so all callers share one copy; only the lock reference is final.
 */
package audio;

import java.util.concurrent.ExecutorService;

/** Shared state of the audio-track release worker. */
public class AudioOutput {
    public static final Object releaseLock = new Object();
    public static int pendingReleases;
    public static ExecutorService releaseExecutor;
}
