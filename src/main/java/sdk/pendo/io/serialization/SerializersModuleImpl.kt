/*
 * Resolves serializers from maps keyed by class. dumpTo replays the contextual, polymorphic,
 * default-serializer and default-deserializer maps into a collector, in that order. getContextual
 * and getPolymorphic answer lookups without changing any map. The casts to KClass<Any> and
 * KSerializer<Any> are unchecked. They hold only if each map's values actually match their keys'
 * types.
 */
package sdk.pendo.io.serialization

import kotlin.reflect.KClass
import sdk.pendo.io.serializer.DeserializationStrategy
import sdk.pendo.io.serializer.KSerializer

/**
 * Basic implementation of [SerializersModule], producing serializers
 * from tree-like serializers map, provided in constructor.
 */
internal class SerializersModuleImpl(
  private val class2ContextualFactory: Map<KClass<*>, ContextualProvider>,
  val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>,
  private val polyBase2DefaultSerializerProvider: Map<KClass<*>, (Any) -> KSerializer<*>?>,
  private val polyBase2NamedSerializers: Map<KClass<*>, Map<String, KSerializer<*>>>,
  private val polyBase2DefaultDeserializerProvider: Map<KClass<*>, (String?) -> DeserializationStrategy<*>?>
) : SerializersModule() {
  @Suppress("UNCHECKED_CAST")
  override fun dumpTo(collector: SerializersModuleCollector) {
    // Argless providers are replayed through registerSerializer with their fixed serializer.
    // Providers with type arguments pass their provider function unchanged to
    // registerContextualProvider.
    class2ContextualFactory.forEach { (kclass, provider) ->
      when (provider) {
        is ContextualProvider.Argless -> collector.registerSerializer(
          kclass as KClass<Any>,
          provider.serializer as KSerializer<Any>
        )
        is ContextualProvider.WithTypeArguments -> collector.registerContextualProvider(
          kclass as KClass<Any>,
          provider.provider
        )
      }
    }
    // Each base and subclass pair produces one call, so a base with three subclasses gives three
    // registerPolymorphicSerializer calls.
    polyBase2Serializers.forEach { (base, classMap) ->
      classMap.forEach { (actual, serial) ->
        collector.registerPolymorphicSerializer(base as KClass<Any>, actual as KClass<Any>, serial as KSerializer<Any>)
      }
    }
    polyBase2DefaultSerializerProvider.forEach { (base, provider) ->
      collector.registerDefaultSerializer(base as KClass<Any>, provider as (Any) -> KSerializer<out Any>?)
    }
    polyBase2DefaultDeserializerProvider.forEach { (base, provider) ->
      collector.registerDefaultDeserializer(base as KClass<Any>, provider as (String?) -> DeserializationStrategy<out Any>?)
    }
  }

  /**
   * An unregistered class gives null. So does a provider result that is not a KSerializer, because
   * of the safe cast.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getContextual(
    kClass: KClass<T>,
    typeArgumentsSerializers: List<KSerializer<*>>
  ): KSerializer<T>? =
    class2ContextualFactory[kClass]?.invoke(typeArgumentsSerializers) as? KSerializer<T>

  /**
   * The named serializer for this base wins. Otherwise the base's default deserializer provider
   * gets the name, possibly null. The result is null when neither exists.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getPolymorphic(
    baseClass: KClass<T>,
    serializedClassName: String?
  ): DeserializationStrategy<out T>? =
    polyBase2NamedSerializers[baseClass]?.get(serializedClassName) as? KSerializer<T>
      ?: (polyBase2DefaultDeserializerProvider[baseClass] as? (String?) -> DeserializationStrategy<T>?)?.invoke(serializedClassName)
}
