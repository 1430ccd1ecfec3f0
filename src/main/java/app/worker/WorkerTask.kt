package app.worker

import app.jobs.JobQueue

/** The report queue, sending through [scheduler]. */
class WorkerTask(val scheduler: ReportTransport)

/** The transport reports are sent on; [context] names its backend. */
class ReportTransport(val context: JobQueue)
