/*
 * Two choices of email service provider: MOBILE or SERVER.
 */
package com.solnonia.vtlib.model.impl

enum class EmailServiceProvider { MOBILE, SERVER }
