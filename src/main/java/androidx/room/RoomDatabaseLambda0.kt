package androidx.room

import com.skydoves.balloon.Balloon

// Shared lambda wrapper around a Runnable; classId selects which body runs.
class RoomDatabaseLambda0(
    val runnable: Runnable,
    val classId: Int,
) : () -> Any? {
    /**
     * Only classId 0 runs the Runnable itself. Any other value passes it to the Balloon.Builder
     * helper.
     */
    override operator fun invoke(): Any? =
        when (classId) {
            0 -> {
                runnable.run()
            }

            else -> Balloon.Builder.`$r8$lambda$9x5CszimXsYoqmJI7b9XXTPLaqA`(runnable)
        }
}
