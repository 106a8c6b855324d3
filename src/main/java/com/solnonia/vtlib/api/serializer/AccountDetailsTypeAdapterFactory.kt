/*
 * Fills the feature flags of an AccountDetails from the nested "features" JSON object when
 * reading, and adds no custom write logic. getCustomFields names the keys the factory handles.
 * deserializeCustomFields receives those keys with their raw elements and sets fields on the model
 * it is given.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AccountDetails

class AccountDetailsTypeAdapterFactory : CustomizedTypeAdapterFactory<AccountDetails>(AccountDetails::class.java) {

    override fun getCustomFields(): List<String> {
        return listOf(FEATURES)
    }

    override fun deserializeCustomFields(modelObject: AccountDetails, map: HashMap<String, JsonElement>): AccountDetails {
        val accountDetails = modelObject
        map.forEach { (name, element) ->
            when (name) {
                FEATURES -> {
                    // The features value must be a JSON object, because asJsonObject throws on any
                    // other kind of element.
                    val featuresField = element.asJsonObject
                    // A flag key that is absent leaves that field at whatever value the model
                    // already holds.
                    featuresField.get(DVIR)?.let { ele ->
                        accountDetails.dvirEnabled = ele.asBoolean
                    }
                    featuresField.get(ELD)?.let { ele ->
                        accountDetails.eldEnabled = ele.asBoolean
                    }
                    featuresField.get(IFTA)?.let { ele ->
                        accountDetails.iftaEnabled = ele.asBoolean
                    }
                    featuresField.get(LOG_BOOK)?.let { ele ->
                        accountDetails.logBookEnabled = ele.asBoolean
                    }
                    featuresField.get(WORK_ORDER)?.let { ele ->
                        accountDetails.workOrderEnabled = ele.asBoolean
                    }
                }
            }
        }

        return accountDetails
    }

    companion object {
        private const val FEATURES = "features"
        private const val DVIR = "dvir"
        private const val ELD = "eld"
        private const val IFTA = "ifta"
        /**
         * JsonObject.get matches keys case-sensitively, so these must be spelled exactly as they
         * appear in the JSON.
         */
        private const val LOG_BOOK= "logbook"
        private const val WORK_ORDER = "workOrder"
    }
}
