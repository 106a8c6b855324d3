/*
 * Builds the core and data modules once, on first use of the object, and returns those same
 * instances. @JvmStatic lets Java call the getters statically.
 */
package sdk.pendo.io.di

object DiModules {

    private val coreModule: sdk.pendo.io.o5.a = sdk.pendo.io.t5.b.a(false, CoreModuleDefinition::defineCoreModule)
    private val dataModule: sdk.pendo.io.o5.a = sdk.pendo.io.t5.b.a(false, DataModuleDefinition::defineDataModule)

    @JvmStatic
    fun getCoreModule(): sdk.pendo.io.o5.a {
        return coreModule
    }

    @JvmStatic
    fun getDataModule(): sdk.pendo.io.o5.a {
        return dataModule
    }
}
