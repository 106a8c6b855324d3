/*
 * Pairs a name with an optional id. Two wrappers are equal when both name and id match, and two
 * null ids count as equal. Hashing uses the same two fields.
 */
package com.solnonia.vtlib.model.impl

class NameIdWrapper(val id: Long?, val name: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NameIdWrapper) return false

        if (name != other.name) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NameIdWrapper(name=$name, id=$id)"
    }
}
