/*
 * Starts UsbDataTransferActivity with a GENERATED_FILE extra and reads the result code it sets.
 * For an existing file, the test passes a same-named copy straight to the DirectoryPicker's
 * validation, confirms the MessageDialog that follows and expects RESULT_OK; for a file that was
 * never written it expects 11 right after setup.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.DirectoryPicker
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The USB transfer screen: given the generated output file it asks for the copy on the USB drive
 * and checks it is there (RESULT_OK after the success message); without a generated file it ends
 * with 11.
 */
@RunWith(RobolectricTestRunner::class)
class UsbTransferTest {

    @After
    fun tearDown() {
        // The static LocaleManager.instance is cleared so it does not pass to the next test run in
        // the same process.
        LocaleManager.instance = null
    }

    /**
     * File is Serializable, so it travels as a Serializable extra, and setup takes the activity
     * through create, start and resume.
     */
    private fun start(generated: File) = Robolectric.buildActivity(
        UsbDataTransferActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UsbDataTransferActivity::class.java).putExtra("GENERATED_FILE", generated)
    ).setup().get()

    @Test
    fun copiedFileIsVerified() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val generated = File(dir, "Lee__6728030124" + "1-000000000.csv").apply { writeText("ELD File Header Segment:\n") }
        // copyTo with overwrite true replaces a copy left in the cache directory by an earlier run
        // instead of throwing.
        val copy = File(dir, "usb").apply { mkdirs() }.resolve(generated.name).also { generated.copyTo(it, true) }

        val activity = start(generated)
        val picker = activity.supportFragmentManager.findFragmentByTag("VerificationPickerTag") as DirectoryPicker
        // The validation is called directly with the copy, in place of a directory picked through
        // the system picker.
        picker.doValidationBeforeBroadcast(copy)
        shadowOf(Looper.getMainLooper()).idle()
        val message = activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        message.dialog!!.findViewById<Button>(R.id.okBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // missing.csv is never created, so this activity starts without a generated file.
        assertEquals(11, shadowOf(start(File(dir, "missing.csv"))).resultCode)
    }
}
