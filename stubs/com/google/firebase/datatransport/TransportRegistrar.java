// Stand-in for DataTransport's TransportRegistrar component factories (outside library, Google Maven only).
package com.google.firebase.datatransport;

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

    private TransportRegistrar() {}

    public static Object a(q_2 container) {
        return new Factory("TransportRegistrar.a", container);
    }

    public static Object b(q_2 container) {
        return new Factory("TransportRegistrar.b", container);
    }

    public static Object c(q_2 container) {
        return new Factory("TransportRegistrar.c", container);
    }
}
