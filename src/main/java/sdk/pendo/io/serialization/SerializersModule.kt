/*
 * Sealed, so its implementations must sit in this package and module. dumpTo replays registrations
 * into a collector, and the two getters resolve serializers by class or by base class plus name.
 */
package sdk.pendo.io.serialization

import kotlin.reflect.KClass
import sdk.pendo.io.serializer.DeserializationStrategy
import sdk.pendo.io.serializer.KSerializer

/**
 * Stores serialization logic for multiple classes. Allows polymorphic and contextual
 * serialization.
 */
sealed class SerializersModule {


  internal abstract fun dumpTo(collector: SerializersModuleCollector)

  /**
   * Non-generic classes pass no type arguments, hence the empty default.
   */
  internal abstract fun <T : Any> getContextual(
    kClass: KClass<T>,
    typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
  ): KSerializer<T>?

  internal abstract fun <T : Any> getPolymorphic(
    baseClass: KClass<T>,
    serializedClassName: String?
  ): DeserializationStrategy<out T>?
}
