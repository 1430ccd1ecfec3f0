// Stand-in for DataTransport's Uploader (outside library, Google Maven only): no server behind it, it keeps what it is asked to upload.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import app.jobs.JobQueue

class Uploader : app.jobs.Uploader {
    /** Each context asked for, with its attempt number, in order. */
    val uploads = ArrayList<Pair<JobQueue, Int>>()

    @Synchronized
    override fun upload(ctx: JobQueue, attempt: Int) {
        uploads.add(ctx to attempt)
    }
}
