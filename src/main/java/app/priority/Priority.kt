/*
 * Three priority levels; their ordinals run DEFAULT 0, VERY_LOW 1, HIGHEST 2.
 */
package app.priority

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
