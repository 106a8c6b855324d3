/*
 * Fills a module passed in by the caller with three bindings: a CoreComponent built with no
 * inputs, a ResolvedService chosen by framework, and an EnvironmentConfig built from two strings.
 * Each binding goes through the same steps in the same order. First a definition is made from the
 * root scope, the type, a creation lambda and a kind. Then it is wrapped, the wrapper is
 * registered through module.a, and finally e is called with the module and the wrapper.
 */
package sdk.pendo.io.di

import sdk.pendo.io.Pendo
import sdk.pendo.io.core.CoreComponent
import sdk.pendo.io.environment.DefaultEnvironmentConfig
import sdk.pendo.io.environment.EnvironmentConfig
import sdk.pendo.io.framework.ResolvedService
import sdk.pendo.io.framework.ResolvedServiceProvider
import sdk.pendo.io.j5.d
import sdk.pendo.io.j5.e

object CoreModuleDefinition {

    fun defineCoreModule(module: sdk.pendo.io.o5.a) {
        // Obtained once and shared by all three definitions below.
        val rootScope = sdk.pendo.io.r5.c.e.a()

        // Single instance, registered by its primary type and created eagerly when the module asks for it
        val coreComponentDefinition = sdk.pendo.io.j5.a<CoreComponent>(
            rootScope,
            CoreComponent::class,
            null,
            { _: sdk.pendo.io.s5.a, _: sdk.pendo.io.p5.a ->
                CoreComponent()
            },
            d.Singleton,
            emptyList()
        )
        val coreComponentFactory = sdk.pendo.io.m5.d(coreComponentDefinition)
        module.a(coreComponentFactory as sdk.pendo.io.m5.c<*>)
        if (module.e()) {
            // Only the Singleton bindings get this second registration, and only when module.e()
            // returns true.
            module.a(coreComponentFactory)
        }
        e(module, coreComponentFactory)

        // Created anew for every request
        val resolvedServiceDefinition = sdk.pendo.io.j5.a<ResolvedService>(
            rootScope,
            ResolvedService::class,
            null,
            { _: sdk.pendo.io.s5.a, parameters: sdk.pendo.io.p5.a ->
                ResolvedServiceProvider.forFramework(
                    parameters.a<Pendo.PendoOptions.Framework>(0, Pendo.PendoOptions.Framework::class)
                )
            },
            d.Factory,
            emptyList()
        )
        // The Factory binding uses the m5.a wrapper instead of m5.d. It is registered once, with
        // no cast and no module.e() check.
        val resolvedServiceFactory = sdk.pendo.io.m5.a(resolvedServiceDefinition)
        module.a(resolvedServiceFactory)
        e(module, resolvedServiceFactory)

        val environmentConfigDefinition = sdk.pendo.io.j5.a<EnvironmentConfig>(
            rootScope,
            EnvironmentConfig::class,
            null,
            { _: sdk.pendo.io.s5.a, parameters: sdk.pendo.io.p5.a ->
                val envKey = parameters.a<String>(0, String::class)
                val serverAddress = parameters.a<String>(1, String::class)
                // envKey is taken from index 0 and serverAddress from index 1, so callers have to
                // supply the two strings in that order.
                DefaultEnvironmentConfig(
                    envKey,
                    serverAddress
                )
            },
            d.Singleton,
            emptyList()
        )
        val environmentConfigFactory = sdk.pendo.io.m5.d(environmentConfigDefinition)
        module.a(environmentConfigFactory as sdk.pendo.io.m5.c<*>)
        if (module.e()) {
            module.a(environmentConfigFactory)
        }
        e(module, environmentConfigFactory)
    }
}
