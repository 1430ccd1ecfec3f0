// Stand-in for DataTransport's TransportRegistrar component factories (outside library, Google Maven only).
package com.google.firebase.datatransport;

import app.jobs.JobQueueHolder;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import x4.q_2;

public final class TransportRegistrar {
    /** A transport factory: which registrar factory built it, and the component container it came from. */
    public static final class Factory {
        public final String name;
        public final q_2 container;

        Factory(String name, q_2 container) {
            this.name = name;
            this.container = container;
        }
    }

    private static boolean initialized;

    private TransportRegistrar() {}

    /** Sets the transport runtime up the first time a factory is built, as the registrar's factories do. */
    private static synchronized Factory factory(String name, q_2 container) {
        if (!initialized) {
            JobQueueHolder.initialize(new Uploader());
            initialized = true;
        }
        // The container is only stored, whereas DataTransport's registrar takes a Context from it
        // to set up TransportRuntime and returns a TransportFactory.
        return new Factory(name, container);
    }

    public static Object a(q_2 container) {
        return factory("TransportRegistrar.a", container);
    }

    public static Object b(q_2 container) {
        return factory("TransportRegistrar.b", container);
    }

    public static Object c(q_2 container) {
        return factory("TransportRegistrar.c", container);
    }
}
