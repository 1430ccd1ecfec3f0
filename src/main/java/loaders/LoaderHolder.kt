/*
 * Holds one untyped host reference, fixed at construction.
 */
package loaders

class LoaderHolder(val host: Any?)
