package interop

/** Remote config as seen by other components. */
interface ConfigInterop
