package com.solnonia.vtlib.provider

import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.solnonia.vtlib.app.LocaleManager
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * VtProvider (registered from the manifest) answers the DbHelpers' batch insert, query, versioned
 * update and delete on its AccountProperty URI, backed by AppDatabase.
 */
@RunWith(RobolectricTestRunner::class)
class VtProviderTest {
    @Test
    fun accountPropertyGoesThroughTheProviderAndBack() {
        val helper = AccountPropertyDbHelper(RuntimeEnvironment.getApplication())
        val property = AccountProperty().apply { name = "speed_threshold"; value = "5" }

        assertNotNull(helper.insert(property))
        assertTrue(property.id > 0)
        assertEquals("5", helper.getByName("speed_threshold")!!.value)

        property.value = "8"
        assertEquals(1, helper.update(property))
        assertEquals("8", helper.getByName("speed_threshold")!!.value)

        assertEquals(1, helper.delete(property.id))
        assertNull(helper.getByName("speed_threshold"))
    }
    @After fun tearDown() {
        LocaleManager.instance = null
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }
}
