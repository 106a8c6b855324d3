/*
 * Fetches users through the OkHttpApiRequest base with a User JSON converter, then rewrites each
 * user's home terminal from a server id to a local terminal id, fetching unknown terminals through
 * terminalSync. getUserPermission is a separate call that returns one user's permission names.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.ITerminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync
import kotlinx.coroutines.withContext

/**
 * The account's users (UserSync) and one user's permissions ("<permissionsPath>/<userServerId>",
 * a list of {"name": "PERM_..."}).
 */
class UserApiRequest(
    apiPath: String,
    private val permissionsPath: String,
    val accountGeneral: AccountGeneral,
    okHttpHelper: OkHttpHelper,
    val terminalDao: TerminalDao,
    val terminalSync: TerminalSync,
    private val gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<User>(okHttpHelper, apiPath, JsonConverter(User::class.java, gson, dispatcherProvider)) {

    /** The names of the user's permissions, e.g. PERM_IS_DRIVER. */
    suspend fun getUserPermission(account: Account, userServerId: Long?): Set<String> {
        val call = okHttpHelper.buildGetRequest(account, "$permissionsPath/$userServerId", null)
        val response = okHttpHelper.executeCall(call)
        // The call runs first. Reading and parsing the body happen on the IO dispatcher, and use
        // closes the response even when parsing throws.
        return withContext(dispatcherProvider.io) {
            response.use {
                try {
                    // An empty body makes fromJson return null, which yields an empty set.
                    val permissions = gson.fromJson(it.body.charStream(), JsonArray::class.java) ?: JsonArray()
                    // Entries with no name are skipped and duplicates collapse, e.g. [{name:
                    // PERM_IS_DRIVER}, {}, {name: PERM_IS_DRIVER}] gives {PERM_IS_DRIVER}.
                    permissions.mapNotNull { element -> element.asJsonObject["name"]?.asString }.toSet()
                } catch (e: JsonSyntaxException) {
                    throw VtParseException(ErrorCode.ParsingException, "Error parsing user permissions JSON.", e)
                }
            }
        }
    }

    /** Home terminals arrive as server ids and are stored as local ids, as for MyUserApiRequest. */
    override suspend fun processConvertedValues(obj: MutableList<User>, account: Account) {
        // Loaded once, so each user is matched in memory.
        val terminals = terminalDao.getAll(-1L)
        for (user in obj) {
            val serverHomeTerminalId = user.homeTerminalId
            var homeTerminal: ITerminal? = terminals.find { it.serverId == serverHomeTerminalId }
            // A server id of 0 is never fetched from the server.
            if (homeTerminal == null && serverHomeTerminalId != 0L) {
                homeTerminal = getMissingDependentObjectFromServer(
                    account, terminalSync, serverHomeTerminalId, ModelChanges.Builder()
                )
            }
            // E.g. server id 42 matching a terminal with local id 7 stores 7. With no terminal,
            // the main office's local id is stored, else 0.
            user.homeTerminalId = homeTerminal?.id ?: terminals.find { it.isMainOffice }?.id ?: 0L
        }
    }
}
