/*
 * Shows a dialog-styled screen that subclasses fill in with a title, a message, up to three
 * buttons and an optional custom view. onCreate requests a window with no title bar, inflates the
 * dialog layout through a themed inflater and binds every view. The setters and setCustomView
 * touch lateinit views, so they work only after onCreate has run. The title and message getters
 * read intent extras: a string resource ID first, then a plain string. All three buttons share one
 * listener, which maps the clicked view to a DialogActivityButton and calls onButtonClick;
 * subclasses override that to change what a press does.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.solnonia.evvivan.R

abstract class VtDialogActivity : VtAppCompatActivity() {

    enum class DialogActivityButton {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    /**
     * A nonzero ARG_TITLE_RES_ID is looked up first; a blank or failed lookup falls back to the
     * ARG_TITLE extra, which may be null. For example, with no resource ID and ARG_TITLE
     * "Warning", the result is "Warning".
     */
    val dialogTitleText: String?
        get() {
            val titleResId = intent.extras?.getInt(ARG_TITLE_RES_ID, 0)
            var title: String? = ""

            if (titleResId != null && titleResId != 0) {
                // getString throws for an ID that is not a string resource; the exception is
                // swallowed so that the plain-string fallback below still runs.
                try {
                    title = getString(titleResId)
                } catch (e: Exception) {
                    //Ex: Nothing
                }

            }

            if (title.isNullOrBlank()) {
                title = intent.getStringExtra(ARG_TITLE)
            }

            return title
        }

    /**
     * Assigned once in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dialogTitle: TextView
        private set

    lateinit var message: TextView
    private lateinit var positive: Button
    private lateinit var negative: Button
    private lateinit var neutral: Button
    private lateinit var customContentView: LinearLayout
    private lateinit var customScrollContentView: ScrollView

    /**
     * Uses the same order as dialogTitleText: ARG_MESSAGE_RES_ID first, then the ARG_MESSAGE
     * string.
     */
    val dialogMessage: String?
        get() {
            val msgResId = intent.extras?.getInt(ARG_MESSAGE_RES_ID, 0)

            var msg: String? = ""
            if (msgResId != null && msgResId != 0) {
                try {
                    msg = getString(msgResId)
                } catch (e: Exception) {
                    //Ex: Nothing
                }

            }

            if (msg.isNullOrBlank()) {
                msg = intent.getStringExtra(ARG_MESSAGE)
            }

            return msg
        }

    /**
     * This inflater is bound to the device theme, so subclasses can use it to inflate custom views
     * styled like the dialog layout.
     */
    lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        var theme = devicePrefs.getThemeResId()
        val fontRes = devicePrefs.getFontStyleResId()

        // Forces the font style's attributes onto the activity's own theme, replacing any values
        // already set for them.
        getTheme().applyStyle(fontRes, true)
        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(this, theme))

        // The layout is inflated with a null parent, so its root layout params are ignored;
        // onResume sizes the window instead.
        setContentView(dialogActivityLayoutInflater.inflate(R.layout.dialog_activity_layout, null))

        dialogTitle = findViewById(R.id.dialogActivityTitle)
        message = findViewById(R.id.message)
        positive = findViewById(R.id.standardPositiveBtn)
        negative = findViewById(R.id.standardCancelBtn)
        neutral = findViewById(R.id.standardNeutralBtn)
        customContentView = findViewById(R.id.customPanel)
        customScrollContentView = findViewById(R.id.popup_scroll_view)

        positive.setOnClickListener(onClickListener)
        negative.setOnClickListener(onClickListener)
        neutral.setOnClickListener(onClickListener)
        message.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the window wraps the dialog content rather than taking the
        // theme's default size.
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val currentOrientation = changingConfigurations
        outState.putInt(KEY_OLD_CONFIG_ORIENTATION, currentOrientation)
        super.onSaveInstanceState(outState)
    }

    fun setMessage(msg: String?) {
        message.text = msg
    }

    /**
     * The text is set even when the button is hidden. Because visibility is the first parameter, a
     * call that passes only text must name titleText.
     */
    fun setPositiveButton(visibility: Int = View.VISIBLE, titleText: String?) {
        positive.text = titleText
        positive.visibility = visibility
    }

    fun setNeutralButton(visibility: Int = View.VISIBLE, titleText: String?) {
        neutral.text = titleText
        neutral.visibility = visibility
    }

    fun setNegativeButton(visibility: Int = View.VISIBLE, titleText: String?) {
        negative.text = titleText
        negative.visibility = visibility
    }

    /**
     * Any view whose ID matches neither negative nor neutral counts as POSITIVE. This relies on
     * the three buttons having distinct IDs.
     */
    private val onClickListener = View.OnClickListener { view ->
        var which = DialogActivityButton.POSITIVE

        if (view.id == negative.id) {
            which = DialogActivityButton.NEGATIVE
        } else if (view.id == neutral.id) {
            which = DialogActivityButton.NEUTRAL
        }

        this@VtDialogActivity.onButtonClick(view, which)
    }

    /**
     * Hides the message. AdapterViews and ScrollViews scroll on their own, so they go into the
     * plain LinearLayout; any other view goes into the ScrollView, which accepts only one direct
     * child.
     */
    fun setCustomView(view: View) {
        message.visibility = View.GONE

        if (view is AdapterView<*> || view is ScrollView) {
            customContentView.addView(view)
            customContentView.visibility = View.VISIBLE
        } else {
            customScrollContentView.addView(view)
            customScrollContentView.visibility = View.VISIBLE
        }
    }

    //Default finishes activity - update for custom behavior.
    open fun onButtonClick(v: View, which: DialogActivityButton) {
        // A subclass that overrides this without calling super keeps the activity open after a
        // press.
        finish()
    }

    fun setDialogTitle(title: String?) {
        dialogTitle.text = title
    }

    /**
     * Intent extra keys read by dialogTitleText and dialogMessage.
     */
    companion object {
        const val ARG_TITLE = "TITLE"
        const val ARG_TITLE_RES_ID = "TITLE_RES_ID"
        const val ARG_MESSAGE = "MESSAGE"
        const val ARG_MESSAGE_RES_ID = "MESSAGE_RES_ID"

        private const val KEY_OLD_CONFIG_ORIENTATION = "KEY_OLD_CONFIG_ORIENTATION"
    }
}
