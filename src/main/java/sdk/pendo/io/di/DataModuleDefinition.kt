/*
 * Fills the module passed in with four Singleton bindings that build on one another:
 * RequestInterceptor, then z, then s, then RemoteApi. Each later lambda passes the earlier type's
 * class to scope.b along with a lambda carrying some of its own string parameters, and builds on
 * what comes back. Every binding follows the core module's order: definition, m5.d wrapper, cast
 * registration, a second registration when module.e() is true, then e.
 */
package sdk.pendo.io.di

import sdk.pendo.io.j5.d
import sdk.pendo.io.j5.e
import sdk.pendo.io.network.RemoteApi
import sdk.pendo.io.network.RequestInterceptor
import sdk.pendo.io.w2.z
import sdk.pendo.io.y6.s

object DataModuleDefinition {
    fun defineDataModule(module: sdk.pendo.io.o5.a) {
        val rootScope = sdk.pendo.io.r5.c.e.a()

        // Each definition is a single instance, registered by its primary type and created eagerly when the module asks for it
        val interceptorDefinition = sdk.pendo.io.j5.a<RequestInterceptor>(
            rootScope,
            RequestInterceptor::class,
            null,
            { _: sdk.pendo.io.s5.a, parameters: sdk.pendo.io.p5.a ->
                val envKey = parameters.a<String>(0, String::class)
                RequestInterceptor(
                    envKey
                )
            },
            d.Singleton,
            emptyList()
        )
        val interceptorFactory = sdk.pendo.io.m5.d(interceptorDefinition)
        module.a(interceptorFactory as sdk.pendo.io.m5.c<*>)
        if (module.e()) {
            module.a(interceptorFactory)
        }
        e(module, interceptorFactory)

        val clientDefinition = sdk.pendo.io.j5.a<z>(
            rootScope,
            z::class,
            null,
            { scope: sdk.pendo.io.s5.a, parameters: sdk.pendo.io.p5.a ->
                val envKey = parameters.a<String>(0, String::class)
                // The variable is named eventStore, but it holds the RequestInterceptor. envKey is
                // handed on so that the RequestInterceptor definition can read it at index 0.
                val eventStore = scope.b<RequestInterceptor>(RequestInterceptor::class, null) {
                    sdk.pendo.io.p5.b.a(
                        envKey
                    )
                }

                // The RequestInterceptor goes into the chain started by z.a(). The value of the
                // closing a() is what this definition returns.
                z.a()
                    .a(
                        eventStore
                    ).a()
            },
            d.Singleton,
            emptyList()
        )
        val clientFactory = sdk.pendo.io.m5.d(clientDefinition)
        module.a(clientFactory as sdk.pendo.io.m5.c<*>)
        if (module.e()) {
            module.a(clientFactory)
        }
        e(module, clientFactory)

        val restClientDefinition = sdk.pendo.io.j5.a<s>(
            rootScope,
            s::class,
            null,
            { scope: sdk.pendo.io.s5.a, parameters: sdk.pendo.io.p5.a ->
                val api = parameters.a<String>(0, String::class)
                val transmitterServer = parameters.a<String>(1, String::class)
                // Only transmitterServer is handed on to the z lookup. api is used directly below.
                val eventsService = scope.b<z>(z::class, null) {
                    sdk.pendo.io.p5.b.a(
                        transmitterServer
                    )
                }

                // Three values are set on the chain started by s.b(), in this order: api, the z
                // instance, then the result of sdk.pendo.io.z6.a.a(). The closing a() yields the s
                // that is returned.
                s.b()
                    .a(
                        api
                    )
                    .a(
                        eventsService
                    )
                    .a(
                        sdk.pendo.io.z6.a.a()
                    )
                    .a()
            },
            d.Singleton,
            emptyList()
        )
        val restClientFactory = sdk.pendo.io.m5.d(restClientDefinition)
        module.a(restClientFactory as sdk.pendo.io.m5.c<*>)
        if (module.e()) {
            module.a(restClientFactory)
        }
        e(module, restClientFactory)

        val remoteApiDefinition = sdk.pendo.io.j5.a<RemoteApi>(
            rootScope,
            RemoteApi::class,
            null,
            { scope: sdk.pendo.io.s5.a, parameters: sdk.pendo.io.p5.a ->
                val api = parameters.a<String>(0, String::class)
                val transmitterServer = parameters.a<String>(1, String::class)
                // Both strings are handed on in the order the s definition reads them: api at
                // index 0, transmitterServer at index 1.
                val api1 = scope.b<s>(s::class, null) {
                    sdk.pendo.io.p5.b.a(
                        api, transmitterServer
                    )
                }

                // RemoteApi::class.java is passed as a Java Class. The result of a on the s
                // instance is returned as the RemoteApi.
                api1.a(
                    RemoteApi::class.java
                )
            },
            d.Singleton,
            emptyList()
        )
        val remoteApiFactory = sdk.pendo.io.m5.d(remoteApiDefinition)
        module.a(remoteApiFactory as sdk.pendo.io.m5.c<*>)
        if (module.e()) {
            module.a(remoteApiFactory)
        }
        e(module, remoteApiFactory)
    }
}
