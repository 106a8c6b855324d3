/*
 * Holds one shared module with no registrations: both lookups on it return null, dumpTo registers
 * nothing, and getEmpty returns the same instance every time.
 */
package sdk.pendo.io.serialization

internal object EmptySerializersModuleHolder {
    private val EMPTY: SerializersModule = SerializersModuleImpl(
        class2ContextualFactory = emptyMap(),
        polyBase2Serializers = emptyMap(),
        polyBase2DefaultSerializerProvider = emptyMap(),
        polyBase2NamedSerializers = emptyMap(),
        polyBase2DefaultDeserializerProvider = emptyMap()
    )

     fun getEmpty(): SerializersModule  =
        EMPTY
}
