// Stand-in for DataTransport's JobInfoSchedulerService (outside library, Google Maven only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    /** The upload runs elsewhere and finishes the job when done. */
    @Override
    public boolean onStartJob(JobParameters params) {
        // Nothing is started here, whereas DataTransport's service runs the upload and then calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
