package sdk.pendo.io.injection

import sdk.pendo.io.services.ResolvedService

/**
 * Resolves a [ResolvedService] from the holder's own scope, or, when the holder has no scope
 * of its own, from the scope supplied by its Koin instance.
 */
class ServiceResolveLambda(
    private val holder: sdk.pendo.io.i5.a,
    private val qualifier: sdk.pendo.io.q5.a?,
    private val parameters: (() -> Any?)?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Holders that are not sdk.pendo.io.i5.b always use the scope from their Koin instance.
        val scope = (holder as? sdk.pendo.io.i5.b)?.scope
            ?: holder.koin.d().b()
        // The service is resolved on every call; nothing is cached.
        return scope.b(ResolvedService::class, qualifier, parameters)
    }
}
