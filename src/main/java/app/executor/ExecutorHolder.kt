package app.executor

import java.util.concurrent.ExecutorService

/** The crash reporter's workers; [worker] runs the disk writes. */
class ExecutorHolder(val worker: ExecutorService)
