/*
 * Fills a list or grid with documents, one row per document with its media. Callers replace the
 * contents through changeCursor and pick the row style through setView, which flips isListView and
 * redraws. getView then inflates the matching layout, loads a thumbnail through Coil, fills the
 * type and date text, and wires the edit and delete buttons. Those buttons act through the
 * fragment held in listener: edit opens the add-or-edit screen, and delete shows a confirmation
 * dialog aimed back at that fragment.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.content.Intent
import android.database.StaleDataException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import coil.ImageLoader

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.File

import timber.log.Timber

class DriverDocumentCursorAdapter(
    context: Context,
    list: ArrayList<DriverDailyDocumentWithMedia>,
    private val driverDailyDao: DriverDailyDao,
    private val isFuelReceipt: Boolean,
    private val devicePrefs: VtDevicePreferences,
    private val imageLoader: ImageLoader,
) :
    ArrayAdapter<DriverDailyDocumentWithMedia>(context, -1, list) {

    /**
     * Set by setView and read by getView and getItemViewType, so every row takes the same style
     * until it changes.
     */
    var isListView = false
    private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)
    val ITEM_TYPE_GRID = 1
    /**
     * Stays null until assigned from outside, and while it is null, edit and delete taps do
     * nothing.
     */
    var listener: DriverDocumentListFragment? = null

    /**
     * The base id is the position itself; on StaleDataException the error is logged and -1 is
     * returned instead.
     */
    override fun getItemId(position: Int): Long {
        return try {
            super.getItemId(position)
        } catch (e: StaleDataException) {
            Timber.tag(getTAG()).e(e, "Unable to retrieve item id on position: $position")
            -1L
        }
    }

    /**
     * Two view types, 0 for list rows and ITEM_TYPE_GRID for grid cells, so recycled views of one
     * style are not handed to the other.
     */
    override fun getViewTypeCount(): Int = 2

    /** Shows the given documents in place of the current ones. */
    fun changeCursor(documents: List<DriverDailyDocumentWithMedia>) {
        // Turning off auto-notify stops clear and addAll from each firing a redraw.
        // notifyDataSetChanged below sends a single one and switches auto-notify back on.
        setNotifyOnChange(false)
        clear()
        addAll(documents)
        notifyDataSetChanged()
    }

    /** Rows are drawn as list rows when [adapterView] is a ListView, as grid cells otherwise. */
    fun setView(adapterView: AbsListView) {
        isListView = adapterView is ListView
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isListView) 0 else ITEM_TYPE_GRID
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        val dailyDoc = item.driverDailyDocument

        val rowLayout = if (isListView) R.layout.drivertraq_document_list_row else R.layout.drivertraq_document_grid_row
        // A new row is inflated on each call and convertView is not consulted, so the holder below
        // is always fresh.
        val rowView = LayoutInflater.from(context).inflate(rowLayout, parent, false)

        val holder = DocumentRowHolder()
        holder.document = rowView.findViewById(R.id.documentImageIV)
        holder.type = rowView.findViewById(R.id.documentTypeTV)
        holder.date = rowView.findViewById(R.id.documenteDateTV)
        holder.edit = rowView.findViewById(R.id.documentActionEditBtn)
        holder.delete = rowView.findViewById(R.id.documentActionDeleteBtn)
        rowView.tag = holder

        if (isListView) {
            // Stripes alternate in list mode: position 3 gives 3 % 2 = 1, which selects the
            // odd-row drawable.
            rowView.setBackgroundResource(rowBackgrounds[position % 2])
        }

        // Looked up for every row, but used only for the fallback date below, and it may be null.
        val driverDaily: DriverDaily? = driverDailyDao.get(dailyDoc.driverDailyId)
        val docMediaList = item.media

        // With no media, a placeholder icon is loaded at 200x200. Otherwise only the first media
        // file is shown, loaded from its absolute path.
        if (docMediaList.isEmpty()) {
            val docImageBuilder = coil.request.ImageRequest.Builder(holder.document.context)
            docImageBuilder.data(R.drawable.ic_no_image)
            docImageBuilder.target(holder.document)
            docImageBuilder.size(200,200)
            val docImageRequest = docImageBuilder.build()
            imageLoader.enqueue(docImageRequest)
        } else {
            val docMedia = docMediaList[0]
            val docImageBuilder = coil.request.ImageRequest.Builder(holder.document.context)
            docImageBuilder.data(File(docMedia.absolutePath))
            docImageBuilder.target(holder.document)
            val docImageRequest = docImageBuilder.build()
            imageLoader.enqueue(docImageRequest)
        }

        // Fuel receipts are labelled by their reference number, and other documents by their
        // type's label.
        holder.type.text = if (isFuelReceipt) {
            dailyDoc.referenceNumber
        } else {
            dailyDoc.documentType.getLabelFromRes(context)
        }

        // Documents without their own date show the log date of their daily
        holder.date.text = if (dailyDoc.dateTime == RDateTime.EPOCH) {
            // If the daily is missing too, let yields null, which leaves the date text empty.
            driverDaily?.let {
                DateTimeUtil.formatMonthDayYear(it.logDate, devicePrefs.getAppLanguage().locale)
            }
        } else {
            DateTimeUtil.formatMonthDayYear(dailyDoc.dateTime.toRLocalDate(), devicePrefs.getAppLanguage().locale)
        }
        holder.edit.setOnClickListener(getEditDocumentClickListener(dailyDoc))
        holder.delete.setOnClickListener(getDeleteDocumentClickListener(dailyDoc))
        // Editing is offered only for documents that have a server id, while delete stays visible
        // for all of them.
        if (dailyDoc.serverId == null) {
            holder.edit.visibility = View.GONE
        } else {
            holder.edit.visibility = View.VISIBLE
        }

        return rowView
    }

    private fun getEditDocumentClickListener(dailyDoc: DriverDailyDocument) = View.OnClickListener {
        val docListener = listener

        if (docListener != null) {
            // The fuel-receipt flag comes from the fragment, not from this adapter's
            // isFuelReceipt.
            val intent = Intent(docListener.activity, AddOrEditDocumentActivity::class.java)
            intent.putExtra("EXTRA_DAILY_DOCUMENT_ID", dailyDoc.id)
            intent.putExtra("EXTRA_IS_FUEL_RECEIPT", docListener.isFuelReceipt)
            docListener.startActivity(intent)
        }
    }

    private fun getDeleteDocumentClickListener(dailyDoc: DriverDailyDocument) = View.OnClickListener {
        val docListener = listener

        if (docListener != null) {
            val data = Bundle()
            // The document travels in the dialog's extras under the fragment's ARG_DAILY_DOCUMENT
            // key.
            data.putSerializable(docListener.ARG_DAILY_DOCUMENT, dailyDoc)

            val title = String.format(
                docListener.getString(R.string.confirm_delete_document_format),
                dailyDoc.documentType.getLabelFromRes(docListener.appContext)
            )

            val positiveText = docListener.appContext.getString(R.string.yes)
            val negativeText = docListener.appContext.getString(R.string.no)

            val dialogArgs = Bundle()
            dialogArgs.putString("title", title)
            dialogArgs.putString("message", null)
            dialogArgs.putString("positiveButtonText", positiveText)
            dialogArgs.putString("negativeButtonText", negativeText)
            dialogArgs.putString("neutralButtonText", null)
            dialogArgs.putBundle("extras", data)

            val documentDialog = ConfirmationDialog()
            documentDialog.arguments = dialogArgs

            documentDialog.setRetainInstance(true)
            // The dialog is targeted at the listener fragment with REQUEST_CODE_DOCUMENT_DELETE,
            // and retaining the instance keeps it across configuration changes.
            documentDialog.setTargetFragment(docListener, docListener.REQUEST_CODE_DOCUMENT_DELETE)
            documentDialog.show(docListener.parentFragmentManager, "ConfirmDeleteDocumentDialog")
        }
    }

    /**
     * Collects a row's image, two text views and two buttons; getView stores it as the row's tag.
     */
    inner class DocumentRowHolder {
        lateinit var document: ImageView
        lateinit var type: TextView
        lateinit var date: TextView
        lateinit var edit: View
        lateinit var delete: View
    }
}
