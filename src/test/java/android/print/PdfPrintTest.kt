package android.print

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import com.solnonia.vtlib.app.LocaleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream

/**
 * PdfPrint, as AbstractPdfCreator.createWebPrintJob uses it: the adapter is laid out with the
 * creator's attributes, then writes its pages into the destination file through the descriptor
 * PdfPrint opens; the listener hears the end only once the file is closed, and a layout failure
 * reaches it as a write failure. (Under Robolectric a WebView has no print adapter, so the adapter
 * here is the document side only: it writes what it is given.)
 */
@RunWith(RobolectricTestRunner::class)
class PdfPrintTest {
    @After
    fun tearDown() {
        LocaleManager.instance = null
    }

    private class Adapter(val layoutError: String?) : PrintDocumentAdapter() {
        var laidOutWith: PrintAttributes? = null
        override fun onLayout(
            old: PrintAttributes?, new: PrintAttributes, signal: CancellationSignal?,
            callback: LayoutResultCallback, extras: Bundle?
        ) {
            laidOutWith = new
            if (layoutError != null) callback.onLayoutFailed(layoutError)
            else callback.onLayoutFinished(PrintDocumentInfo.Builder("doc").build(), true)
        }

        override fun onWrite(
            pages: Array<out PageRange>, destination: ParcelFileDescriptor, signal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            FileOutputStream(destination.fileDescriptor).write("%PDF-1.4 page".toByteArray())
            callback.onWriteFinished(pages)
        }
    }

    private class Listener : PdfPrint.PdfPrintListener {
        val heard = mutableListOf<String>()
        override fun onWriteFinished() { heard += "finished" }
        override fun onWriteFailed(error: String) { heard += "failed: $error" }
        override fun onCancelled() { heard += "cancelled" }
    }

    @Test
    fun printsAdapterPagesIntoFileOrReportsLayoutFailure() {
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER).build()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "printed.pdf")
        val adapter = Adapter(null)
        val listener = Listener()
        PdfPrint(attributes).print(adapter, file, listener)
        assertEquals(attributes, adapter.laidOutWith)
        assertEquals(listOf("finished"), listener.heard)
        assertEquals("%PDF-1.4 page", file.readText())

        val failing = Listener()
        PdfPrint(attributes).print(Adapter("no pages"), File(file.parentFile, "none.pdf"), failing)
        assertEquals(listOf("failed: no pages"), failing.heard)
    }

    @Test
    fun reportsFailureWhenDestinationCannotBeOpened() {
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER).build()
        val missingDir = File(RuntimeEnvironment.getApplication().cacheDir, "no-such-dir")
        val listener = Listener()
        PdfPrint(attributes).print(Adapter(null), File(missingDir, "printed.pdf"), listener)
        assertEquals(1, listener.heard.size)
        assertTrue(listener.heard[0], listener.heard[0].startsWith("failed: "))
    }
}
