/*
 * Holds the name label and the view, switch and logout buttons of one co-driver list row once they
 * are found after inflation.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.widget.TextView

import com.google.android.material.button.MaterialButton

internal class CoDriverListAdapterHolder
{
    lateinit var coDriverNameTV: TextView
    lateinit var viewCoDriverBtn: MaterialButton
    lateinit var switchCoDriverBtn: MaterialButton
    lateinit var logoutCoDriverBtn: MaterialButton
}
