/*
 * Immutable pairing of a server id with a local id. Two instances are equal when both ids match,
 * and hashCode follows the same two fields, so the pair can key hash-based collections.
 */
package com.solnonia.vtlib.room.dao;

public final class ServerIdToLocalId {
    public final long serverId;
    public final long id;

    public ServerIdToLocalId(long serverId, long id) {
        this.serverId = serverId;
        this.id = id;
    }

    @Override
    public String toString() {
        return "ServerIdToLocalId(serverId=" + this.serverId + ", id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        // Each term equals Long.hashCode of its field. For serverId 1 and id 2 the result is 1 *
        // 31 + 2 = 33.
        return ((Long.hashCode(this.serverId >>> 32) ^ ((int)this.serverId)) * 31 + (Long.hashCode(this.id >>> 32) ^ ((int)this.id)));
    }

    @Override
    public boolean equals(Object others) {
        if (this == others) return true;
        // instanceof rejects null and any other type before the cast.
        if (!(others instanceof ServerIdToLocalId)) return false;
        ServerIdToLocalId other = (ServerIdToLocalId)others;
        if (this.serverId != other.serverId) return false;
        return this.id == other.id;
    }
}
