/*
 * Renders inspection forms by name in both the spinner's closed view and its dropdown, and can
 * also show a thumbnail. For the thumbnail it uses the form's first media item when the form has a
 * real id and media. Otherwise it uses a bundled image whose name matches the form name, and falls
 * back to a default drawable. The public form list lets the selection adapter search and index the
 * same items the spinner shows.
 */
package com.solnonia.drivertraq.dvir

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import coil.ImageLoader

import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.util.extensions.loadResource

class DvirFormArrayAdapter(
    context: Context,
    private val imageLoader: ImageLoader,
    val dvirForms: ArrayList<DvirForm>
) : ArrayAdapter<DvirForm>(context, 0, dvirForms) {

    private val layoutInflater = LayoutInflater.from(context)
    private val formDefaultResource =
        R.drawable.default_forms_default_image

    /**
     * Thumbnail visibility is applied only when a row is inflated, so this should be set before
     * rows are created. Recycled rows keep their old visibility.
     */
    var displayThumbnail = false

    /**
     * The dropdown reuses the same row layout and binding as the closed spinner.
     */
    override fun getDropDownView(position: Int, row: View?, parent: ViewGroup): View {
        return getView(position, row, parent)
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val holder: Holder
        val v = if (view == null) {
            val rowView = layoutInflater.inflate(R.layout.layout_form_item, parent, false)
            holder = Holder().apply {
                tvFormName = rowView.findViewById(R.id.tvFormName)
                ivFormThumbnail = rowView.findViewById<ImageView>(R.id.ivFormThumbnail).apply {
                    visibility = if (displayThumbnail) View.VISIBLE else View.GONE
                }
            }
            rowView.tag = holder
            rowView
        } else {
            // Recycled rows come from this method, so their tag is always a Holder.
            holder = view.tag as Holder
            view
        }

        val ivThumbnail = holder.ivFormThumbnail
        val dvirForm = getItem(position)!!
        holder.tvFormName.text = dvirForm.name
        ivThumbnail.tag = position

        return if (displayThumbnail) {
            // The id -1 placeholder never loads media, even if it has some.
            if (dvirForm.id > -1L && dvirForm.media.isNotEmpty()) {
                val activeMedia = getItem(position)!!.media[0]
                activeMedia.renderInImageView(imageLoader, ivThumbnail, formDefaultResource)
                return v
            }

            // Forms without media fall back to the bundled image matching the form name
            val resources = layoutInflater.context.resources
            // The names array and the images array are read in parallel: a name matched at index 2
            // loads the image at index 2.
            val defaultFormNames =
                resources.getStringArray(R.array.appBasedDefaultInspectionForms_names)

            val defaultFormImages =
                resources.obtainTypedArray(R.array.appBasedDefaultInspectionForms_images)

            // Matching ignores case, and the first matching name wins.
            val index = defaultFormNames.indexOfFirst { name ->
                name.equals(dvirForm.name, ignoreCase = true)
            }

            if (index != -1) {
                // If the array entry is not a resource, getResourceId returns 0. The default
                // drawable is passed along as the third argument.
                ivThumbnail.loadResource(imageLoader, defaultFormImages.getResourceId(index, 0), formDefaultResource)
            } else {
                ivThumbnail.loadResource(imageLoader, formDefaultResource, null)
            }

            // The typed array is obtained on every thumbnail bind, so it is recycled each time
            // once the id has been read.
            defaultFormImages.recycle()

            v
        } else v
    }

    private class Holder {
        lateinit var tvFormName: TextView
        lateinit var ivFormThumbnail: ImageView
    }
}
