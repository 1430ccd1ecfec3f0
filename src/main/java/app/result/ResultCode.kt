package app.result

/** A plugin's constants map; [id] names which set it holds, and id 4 is the empty set. */
class ResultCode(val id: Int) : HashMap<String, Any?>()
