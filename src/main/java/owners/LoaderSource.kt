/*
 * Declares an empty type with no state or behavior.
 */
package owners

class LoaderSource
