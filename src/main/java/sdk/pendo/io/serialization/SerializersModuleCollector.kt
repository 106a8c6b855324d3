/*
 * Receives registrations one at a time; SerializersModuleImpl.dumpTo calls these methods once for
 * each stored entry. Implementers supply four methods, and registerSerializer is derived from
 * registerContextualProvider.
 */
package sdk.pendo.io.serialization

import kotlin.reflect.KClass
import sdk.pendo.io.serializer.DeserializationStrategy
import sdk.pendo.io.serializer.KSerializer

internal interface SerializersModuleCollector {



    /**
     * The provider gets the serialized class name, which may be null, and returns null when it has
     * no deserializer.
     */
    fun <Base : Any> registerDefaultDeserializer(
        baseClass: KClass<Base>,
        defaultDeserializerProvider: (className: String?) -> DeserializationStrategy<out Base>?
    )



    fun <Base : Any, Sub : Base> registerPolymorphicSerializer(
        baseClass: KClass<Base>,
        actualClass: KClass<Sub>,
        actualSerializer: KSerializer<Sub>
    )


    /**
     * The lambda ignores the type-argument serializers and always returns the same serializer; a
     * new lambda object is created on each call.
     */
    fun <T : Any> registerSerializer(kClass: KClass<T>, serializer: KSerializer<T>) : Unit =
        registerContextualProvider(kClass) { serializer } // allocation!

    fun <T : Any> registerContextualProvider(
        kClass: KClass<T>,
        provider: (typeArgumentSerializers: List<KSerializer<*>>) -> KSerializer<*>?
    )


    /**
     * The provider receives the value being serialized and may return null to decline it.
     */
    fun <Base : Any> registerDefaultSerializer(
        baseClass: KClass<Base>,
        defaultSerializerProvider: (value: Base) -> KSerializer<out Base>?
    )
}
