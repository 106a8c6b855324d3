/*
 * Builds each row of a language picker from a VtLanguage, showing a flag image and a label for it.
 * The collapsed selection and the drop-down rows both go through createViewFromResource, so they
 * look the same. That method picks the drawable and string by matching the language, and any other
 * value, including null, falls back to the English flag and label.
 */
package com.solnonia.vtlib.authentication

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.VtLanguage

class SelectLanguageAdapter(context: Context, languages: Array<out VtLanguage>):
    ArrayAdapter<VtLanguage>(context, R.layout.language_spinner_item, languages) {

    private val inflater = LayoutInflater.from(context)
    /**
     * These fields are reassigned on every call to createViewFromResource, so they only ever point
     * at the views of the row most recently bound, not at any particular position.
     */
    private lateinit var flag: ImageView
    private lateinit var text: TextView

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // Drop-down rows use the same builder as the collapsed selection, so both show the same
        // flag and label for a given position.
        return createViewFromResource(position, convertView, parent)
    }

    override fun setDropDownViewResource(resource: Int) {
        // Drop-down rows keep the spinner item layout
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return createViewFromResource(position, convertView, parent)
    }

    private fun createViewFromResource(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled row is reused as it is, and a new one is inflated only when none is passed
        // in. attachToRoot is false because the list attaches the row itself.
        val view = convertView ?: inflater.inflate(R.layout.language_spinner_item, parent, false)
        // getItem can return null for a position with no item, and the when below sends that to
        // the else branch, which shows English.
        val language = getItem(position)
        flag = view.findViewById(R.id.countryFlag)
        text = view.findViewById(R.id.countryLang)
        // Example: with the array [ENGLISH, POLISH], position 1 resolves to POLISH, so the row
        // shows ic_flag_pl with polish_no_translation.
        when (language) {
            VtLanguage.ENGLISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_en))
                text.text = context.resources.getString(R.string.english_no_translation)
            }
            VtLanguage.POLISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_pl))
                text.text = context.resources.getString(R.string.polish_no_translation)
            }
            VtLanguage.SERBIAN -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_sr))
                text.text = context.resources.getString(R.string.serbian_no_translation)
            }
            VtLanguage.MEXICO_SPANISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_es))
                text.text = context.resources.getString(R.string.spanish_no_translation)
            }
            VtLanguage.CANADA_FRENCH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_fr))
                text.text = context.resources.getString(R.string.french_no_translation)
            }
            VtLanguage.ROMANIAN -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_ro))
                text.text = context.resources.getString(R.string.romanian_no_translation)
            }
            else -> {
                //defaults to english
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_en))
                text.text = context.resources.getString(R.string.english_no_translation)
            }
        }

        return view
    }

}
