package com.solnonia.vtlib.util

import android.content.Context
import com.google.gson.JsonParser
import com.solnonia.evvivan.R

/**
 * The buttons an account shows on the HOS dashboard and on the driver options screen. Each screen
 * finds its buttons by view tag; the tag is the key of a [ConfiguredButton] in that screen's
 * [ButtonGroup]. A key whose configured name is not a [HosButton] has no action and is hidden.
 */
class HosConfiguredButtons(
    val mainDashboardButtons: ButtonGroup = ButtonGroup(DEFAULT_MAIN_DASHBOARD),
    val driverOptionButtons: ButtonGroup = ButtonGroup(DEFAULT_DRIVER_OPTIONS)
) {

    enum class HosButton(val labelResId: Int) {
        LOGS(R.string.hos_button_logs),
        DATA_TRANSFER(R.string.hos_button_data_transfer),
        DOCUMENT(R.string.hos_button_document),
        DVIR(R.string.hos_button_dvir),
        ROADSIDE_INSPECTION(R.string.hos_button_roadside_inspection),
        SHIFT_CYCLE(R.string.hos_button_shift_cycle),
        SPLIT_OFF_SB_PAIRING(R.string.hos_button_split_off_sb_pairing),
        MANAGE_CODRIVER(R.string.hos_button_manage_codriver),
        EXCEPTION(R.string.hos_button_exception),
        GAIN_TIME(R.string.hos_button_gain_time),
        EQUIPMENT(R.string.hos_button_equipment),
        REMARK(R.string.hos_button_remark),
        OPTIONS(R.string.hos_button_options),
        RECAP(R.string.hos_button_recap),
        SHIPPING_DOCS(R.string.hos_button_shipping_docs),
        ADDITIONAL_HOURS(R.string.hos_button_additional_hours),
        RETURN_TO_HOS(R.string.hos_button_return_to_hos);

        companion object {
            fun fromName(name: String?): HosButton? = entries.firstOrNull { it.name == name }
        }
    }

    /** One configured button: its action, and the account's own label if it gives one. */
    class ConfiguredButton(val hosButton: HosButton?, private val label: String? = null) {
        fun getButtonLabel(context: Context): String =
            label?.takeIf { it.isNotBlank() } ?: hosButton?.let { context.getString(it.labelResId) } ?: ""
    }

    /** The buttons of one screen, keyed by the tag of the view that shows each. */
    class ButtonGroup(val allButtons: Map<String, ConfiguredButton>) {
        fun getButton(key: String): ConfiguredButton? = allButtons[key]
    }

    companion object {
        private fun defaults(vararg buttons: HosButton): Map<String, ConfiguredButton> =
            buttons.withIndex().associate { (i, b) -> "button${i + 1}" to ConfiguredButton(b) }

        val DEFAULT_MAIN_DASHBOARD = defaults(
            HosButton.LOGS, HosButton.DVIR, HosButton.EQUIPMENT, HosButton.REMARK,
            HosButton.SHIFT_CYCLE, HosButton.OPTIONS
        )

        val DEFAULT_DRIVER_OPTIONS = defaults(
            HosButton.EXCEPTION, HosButton.RECAP, HosButton.SHIPPING_DOCS, HosButton.DATA_TRANSFER,
            HosButton.ROADSIDE_INSPECTION, HosButton.DOCUMENT, HosButton.MANAGE_CODRIVER,
            HosButton.GAIN_TIME, HosButton.SPLIT_OFF_SB_PAIRING, HosButton.ADDITIONAL_HOURS
        )

        /**
         * Reads the account property value: a JSON object with "mainDashboard" and
         * "driverOptions", each mapping a button key to a [HosButton] name, or to an object with
         * "button" and "label". A screen missing from the value keeps its default buttons.
         */
        fun fromJson(json: String?): HosConfiguredButtons {
            if (json.isNullOrBlank()) return HosConfiguredButtons()
            val root = JsonParser.parseString(json).asJsonObject
            fun group(name: String, default: Map<String, ConfiguredButton>): ButtonGroup {
                val obj = root.getAsJsonObject(name) ?: return ButtonGroup(default)
                return ButtonGroup(obj.entrySet().associate { (key, value) ->
                    key to if (value.isJsonObject) {
                        val o = value.asJsonObject
                        ConfiguredButton(
                            HosButton.fromName(o.get("button")?.takeUnless { it.isJsonNull }?.asString),
                            o.get("label")?.takeUnless { it.isJsonNull }?.asString
                        )
                    } else {
                        ConfiguredButton(HosButton.fromName(value.takeUnless { it.isJsonNull }?.asString))
                    }
                })
            }
            return HosConfiguredButtons(
                group("mainDashboard", DEFAULT_MAIN_DASHBOARD),
                group("driverOptions", DEFAULT_DRIVER_OPTIONS)
            )
        }
    }
}
