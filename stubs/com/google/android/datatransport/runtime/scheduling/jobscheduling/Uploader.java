// Stand-in for DataTransport's Uploader (outside library, Google Maven only): no server behind it, it keeps what it is asked to upload.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.jobs.JobQueue;
import java.util.ArrayList;
import java.util.List;

public final class Uploader implements app.jobs.Uploader {
    /** Each context asked for, with its attempt number, in order. */
    public final List<JobQueue> contexts = new ArrayList<>();
    public final List<Integer> attempts = new ArrayList<>();

    @Override
    public synchronized void upload(JobQueue ctx, int attempt) {
        contexts.add(ctx);
        attempts.add(attempt);
    }
}
