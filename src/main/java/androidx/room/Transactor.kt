package androidx.room

public interface Transactor {
    /**
     * Defines the type of a transaction.
     */
    public enum class SQLiteTransactionType {
        DEFERRED,
        IMMEDIATE,
        EXCLUSIVE
    }
}
