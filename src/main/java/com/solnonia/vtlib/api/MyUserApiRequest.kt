/*
 * Fetches the current user as one JSON object and replaces its server home terminal id with a
 * local terminal id. The inline converter reads the whole body as a single User and returns it as
 * a one-element list, turning JSON syntax errors into VtParseException. processConvertedValues
 * then looks up each user's server home terminal among the stored terminals. If the terminal is
 * absent, it fetches it through terminalSync, and it falls back to the main-office terminal, then
 * 0.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.ITerminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.sync.TerminalSync

import okhttp3.Response

class MyUserApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    val terminalDao: TerminalDao_Impl,
    val terminalSync: TerminalSync,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<User>(
    okHttpHelper,
    apiPath,
    converter = object : JsonConverter(User::class.java, gson, dispatcherProvider) {
        override suspend fun convertResponse(response: Response): List<IModel?> {
            return try {
                val reader = response.body?.charStream()
                val responseModel: User = gson.fromJson(reader, TypeToken.get(User::class.java))!!
                mutableListOf<IModel?>(responseModel)
            } catch (e: JsonSyntaxException) {
                throw VtParseException(ErrorCode.ParsingException, "Error parsing MyUser JSON.", e)
            } finally {
                // Closing in finally releases the response whether parsing succeeds or throws.
                response.close()
            }
        }
    }
) {
    override suspend fun processConvertedValues(
        responseModels: MutableList<User>,
        account: Account
    ) {
        // Loaded once before the loop, so every user is matched against the same snapshot.
        val terminals = terminalDao.getAll(-1L)

        for (model in responseModels) {
            val user = model
            val serverHomeTerminalId = user.homeTerminalId
            var homeTerminal: ITerminal? = terminals.find { it.serverId == serverHomeTerminalId }

            // A server id of 0 skips the server fetch and goes straight to the main-office
            // fallback; a nonzero id missing locally, such as 42, triggers one fetch.
            if (homeTerminal == null && serverHomeTerminalId != 0L) {
                homeTerminal = getMissingDependentObjectFromServer(
                    account,
                    terminalSync,
                    serverHomeTerminalId,
                    ModelChanges.Builder()
                )
            }

            // Fall back to the main office terminal when the home terminal can't be resolved
            user.homeTerminalId =
                homeTerminal?.id ?: terminals.find { it.isMainOffice }?.id ?: 0L
        }
    }
}
