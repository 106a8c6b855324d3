/*
 * A single suspend entry point that handles a server request for an account.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account

import com.solnonia.vtlib.sync.service.ServerRequestParams

interface IDataSync {
    suspend fun handleRequest(account: Account, params: ServerRequestParams): Any?
}
