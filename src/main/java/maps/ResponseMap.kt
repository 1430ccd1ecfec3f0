package maps

/** The map a plugin answers Dart with. */
typealias ResponseMap = java.util.HashMap<String, Any?>
