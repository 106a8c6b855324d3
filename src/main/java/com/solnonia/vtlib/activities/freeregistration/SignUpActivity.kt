/*
 * Shows a sign-up form whose sign-up button checks only the e-mail address and then starts a
 * registration request. If the address is invalid, a MessageDialog explains why and no request is
 * made. The inner RegistrationRequest reads the form fields when the request asks for its
 * parameters. It reports success back to the calling screen through the activity result. The
 * shared scope, dispatcher provider and HTTP helper come from the application component in
 * onCreate, and onClick relies on them being set there.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.EmailUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Class for the free registration form
class SignUpActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var emailUtil: EmailUtil
    private lateinit var applicationScope: CoroutineScope
    private lateinit var firstName: EditText
    private lateinit var lastName: EditText
    private lateinit var emailAddress: EditText
    private lateinit var phoneNum: EditText
    lateinit var okHttpHelper: OkHttpHelper
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // All four lateinit dependencies are assigned here, before the click listener exists, so
        // onClick never reads an uninitialised one.
        VtApplication.getInstance().appComponent.apply {
            this@SignUpActivity.applicationScope = this.applicationScope
            this@SignUpActivity.dispatcherProvider = this.coroutineDispatcherProvider
            this@SignUpActivity.emailUtil = this.emailUtil
            this@SignUpActivity.okHttpHelper = this.okHttpHelper
        }
        firstName = findViewById(R.id.etFirstName)
        lastName = findViewById(R.id.etLastName)
        emailAddress = findViewById(R.id.etEmailAddress)
        phoneNum = findViewById(R.id.etPhoneNum)
        // The listener is registered last, after every EditText is bound, because onClick and the
        // request's getters read those fields.
        findViewById<Button>(R.id.btnSignUp).setOnClickListener(this)
    }

    /**
     * Only the sign-up button is handled; clicks from any other view id do nothing.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btnSignUp) {
            // Names and phone number are not checked, so they are sent as typed, even when empty.
            val emailValid = EmailUtil.isEmailValid(emailAddress.text.toString())
            if (!emailValid) {
                val msgBundle = Bundle()
                msgBundle.putString("ARG_TITLE", "Registration Failed")
                msgBundle.putString("ARG_MESSAGE", getString(R.string.error_invalid_email_address))
                msgBundle.putString("ARG_BUTTON_TEXT", null)

                val extras = Bundle()

                msgBundle.putBundle("ARG_EXTRAS", extras)

                val invalidEmailDialog = MessageDialog()
                invalidEmailDialog.arguments = msgBundle
                // Keeps the dialog fragment instance across a configuration change such as
                // rotation instead of recreating it.
                invalidEmailDialog.retainInstance = true
                invalidEmailDialog.show(supportFragmentManager, "InvalidEmail")
                // Returning here means an invalid address never reaches the registration request.
                return
            }
            // Each click builds and launches its own request, so two taps start two requests.
            val authenticator = RegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider)
            applicationScope.launch(dispatcherProvider.main) { authenticator.executeRegistrationRequest() }
        }
    }

    /**
     * Sends the form to the free-registration call. On success the e-mail address goes back to
     * the login screen, which shows the sign-up notice for it.
     */
    private inner class RegistrationRequest(
        okHttpHelper: OkHttpHelper,
        applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
    ) : AbstractFreeRegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider) {

        override val activity: Activity
            get() = this@SignUpActivity

        override val fragmentManager: FragmentManager
            get() = supportFragmentManager

        /**
         * A getter, so the map is rebuilt from the current field text on every read. Edits made
         * after the click can still be sent. The address fills both accountName and email.
         */
        override val queryParams: Map<String, String>
            get() = mapOf(
                "accountName" to emailAddress.text.toString(),
                "email" to emailAddress.text.toString(),
                "firstName" to firstName.text.toString(),
                "lastName" to lastName.text.toString(),
                "phoneNumber" to phoneNum.text.toString()
            )

        /**
         * setResult has to come before finish so the caller receives RESULT_OK and the address
         * under "result_intent_extra_email".
         */
        override fun requestComplete() {
            setResult(RESULT_OK, Intent().putExtra("result_intent_extra_email", emailAddress.text.toString()))
            finish()
        }
    }
}
