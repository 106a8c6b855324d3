package androidx.room

import androidx.sqlite.SQLiteConnection

// Shared one-argument lambda wrapper that ignores its argument and runs the block.
class RoomDatabaseLambda3(
    val classId: Int,
    val block: () -> Any?,
) : (Any) -> Any? {
    override operator fun invoke(it: Any): Any? {
        when (classId) {
            0 -> {
                // The cast only checks that the argument is a SQLiteConnection. The block never
                // receives the argument.
                it as SQLiteConnection
                return block.invoke()
            }
            else -> return block.invoke()
        }
    }
}
