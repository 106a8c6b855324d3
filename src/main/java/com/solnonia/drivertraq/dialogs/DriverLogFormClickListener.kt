/*
 * Handles one button click in one of three modes chosen by classId. With 0 it adds one empty
 * manifest field and one empty shipper commodity field to a DriverLogFormDialog, so its two field
 * lists stay paired by index. With 1 it marks the still-unanswered DVIR points of one form as
 * passed; with any other value it resets every point that is not defective or N/A to neutral. Both
 * DVIR modes then save through the fragment's DvirCache and swap which of two buttons is visible.
 * manifestLL and shippingLL are untyped, so each mode casts them to the type it needs.
 */
package com.solnonia.drivertraq.dialogs

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.solnonia.vtlib.form.perform.DvirAreaListFragment
import com.solnonia.vtlib.form.perform.DvirAreaListFragment.DvirAreaHolder
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.util.extensions.VtOnClickListener

import java.util.ArrayList

/**
 * classId defaults to 0, the field-adding mode, which is how DriverLogFormDialog builds this
 * listener.
 */
class DriverLogFormClickListener(private val fragment: Fragment, private val manifestLL: Any, private val shippingLL: View, private val classId: Int = 0) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        when (classId) {
            0 -> {
                // Each click adds exactly one field to each list and each layout, so the manifest
                // and commodity lists grow together and row i of one matches row i of the other.
                val et = EditText(((fragment as DriverLogFormDialog).context))
                val param = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                et.layoutParams = param
                et.gravity = Gravity.CENTER_VERTICAL
                fragment.manifestEditTextList.add(et)
                (manifestLL as LinearLayout).addView(et)
                val secondEt = EditText((fragment.context))
                secondEt.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                secondEt.gravity = Gravity.CENTER_VERTICAL
                fragment.shipperCommodityEditTextList.add(secondEt)
                (shippingLL as LinearLayout).addView(secondEt)
            }
            1 -> {
                val dvirCache = (fragment as DvirAreaListFragment).dvirCache

                manifestLL as DvirAreaHolder
                val dvirPoints = dvirCache.getAllDvirPoints(manifestLL.formId)

                // Only points whose value is none of PASSED, DEFECTIVE or NA are changed. Example:
                // values PASSED, NEUTRAL, DEFECTIVE become PASSED, PASSED, DEFECTIVE. Each changed
                // point loses its media and comment before it is written back.
                for (point in dvirPoints) {
                    if (point.value == TriStateValue.PASSED || point.value == TriStateValue.DEFECTIVE || point.value == TriStateValue.NA) {
                        continue
                    }
                    point.value = TriStateValue.PASSED
                    point.media = ArrayList()
                    dvirCache.saveDvirComment("", point)
                    dvirCache.dvirUtil.updateDvirPoint(point)
                }

                // The whole DVIR object is written once after the loop, and the cache is then
                // stored as the shared DvirCache.instance.
                dvirCache.updateDvirObject(dvirCache.dvir)
                DvirCache.instance = dvirCache
                (shippingLL as Button).visibility = View.VISIBLE
                manifestLL.checkAllItems.visibility = View.GONE
            }
            else -> {
                val dvirCache = (fragment as DvirAreaListFragment).dvirCache
                manifestLL as DvirAreaHolder

                val dvirPoints = dvirCache.getAllDvirPoints(manifestLL.formId)

                // Unlike mode 1, PASSED points are reset here too. Example: values PASSED,
                // NEUTRAL, DEFECTIVE become NEUTRAL, NEUTRAL, DEFECTIVE, so this mode undoes mode
                // 1 except where defects or N/A were recorded.
                for (point in dvirPoints) {
                    if (point.value == TriStateValue.DEFECTIVE || point.value == TriStateValue.NA) {
                        continue
                    }
                    point.value = TriStateValue.NEUTRAL
                    point.media = ArrayList()
                    dvirCache.saveDvirComment("", point)
                    dvirCache.dvirUtil.updateDvirPoint(point)
                }

                dvirCache.updateDvirObject(dvirCache.dvir)
                DvirCache.instance = dvirCache
                (shippingLL as Button).visibility = View.GONE
                manifestLL.checkAllItems.visibility = View.VISIBLE
            }
        }
    }
}
