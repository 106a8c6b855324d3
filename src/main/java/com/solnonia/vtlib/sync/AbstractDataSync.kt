package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.evvivan.R
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.DataIntegrityViolationException
import com.solnonia.vtlib.exceptions.ForeignKeyViolationException
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.UniqueConstraintViolationException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

abstract class AbstractDataSync<T : IModel>(
    context: Context,
    protected val accountGeneral: AccountGeneral,
    val serverObjectType: ServerObjectType,
    protected val apiRequest: IRestfulApiRequest<T>,
    private val requestMetricDao: RequestMetricDao_Impl
) : IDataSync {

    /**
     * Holding the application context keeps a shorter-lived context from being retained by this
     * object.
     */
    protected val appContext = context.applicationContext

    private val dependentObjectTypes: MutableSet<ServerObjectType> = mutableSetOf()
    /**
     * The version is detected by looking for "v2" or "v3" anywhere in the request path.
     */
    private val isApiV2: Boolean = apiRequest.apiRequestPath.contains("v2")
    private val isApiV3: Boolean = apiRequest.apiRequestPath.contains("v3")
    /**
     * This value is both the page size sent as limit and the threshold for fetching another page.
     */
    protected open var requestItemCountLimit: Int = 1000
    open var isUserFilteredRequest: Boolean = true

    fun addDependentObjectType(type: ServerObjectType) {
        dependentObjectTypes.add(type)
    }

    protected open fun addQueryStringParams(
        account: Account,
        params: HashMap<String, String>,
        type: SyncRequestType
    ) {
        // user-id is sent only to v2 and v3 endpoints, and only for types filtered by user.
        if ((isApiV2 || isApiV3) && isUserFilteredRequest) {
            params["user-id"] = accountGeneral.getUserServerIdFromAccount(account).toString()
        }

        // Older endpoints name the change-timestamp parameter differently from v2 and v3.
        val changedSinceQueryParam = if (isApiV2 || isApiV3) "from-change-timestamp" else "changedSince"

        // An incremental request starts from the last GET metric, which is itself never older than
        // the retention date. A full sync always starts at the retention date.
        if (type != SyncRequestType.FULL_SYNC) {
            params[changedSinceQueryParam] = DateParser.iso8601F.print(getLastRequestDate(account, HttpMethod.GET))
        } else {
            params[changedSinceQueryParam] =
                DateParser.iso8601F.print(getFullSyncDataRetentionDate(account))
        }

        params["limit"] = requestItemCountLimit.toString()
    }

    abstract suspend fun getModelsToCreate(account: Account): List<T>

    abstract suspend fun getModelsToDelete(account: Account): List<T>

    abstract suspend fun getModelsToUpdate(account: Account): List<T>

    /**
     * Allows sub classes to perform additional changes to their objects
     * before changes get committed.
     */
    protected open suspend fun onApplyChanges(
        account: Account,
        changes: ModelChanges<T>
    ) {
    }

    /**
     * Allows sub classes to handle DataIntegrityViolationExceptions in a specific way.
     */
    protected open suspend fun onDataIntegrityViolationExceptionOccurred(
        account: Account,
        model: T,
        exception: DataIntegrityViolationException,
        changesBuilder: ModelChanges.Builder<T>
    ) = Unit

    /**
     * Allows sub classes to handle UniqueConstraintViolationExceptions in a specific way.
     */
    protected abstract suspend fun onUniqueConstraintViolationExceptionOccurred(
        account: Account,
        model: T,
        exception: UniqueConstraintViolationException,
        changesBuilder: ModelChanges.Builder<T>
    )

    protected abstract suspend fun createOrUpdateLocalModels(
        account: Account,
        requestList: List<T>,
        changesBuilder: ModelChanges.Builder<T>
    )

    protected abstract fun deleteModelById(
        model: T,
        changesBuilder: ModelChanges.Builder<T>
    )

    protected abstract suspend fun deleteModelsByServerId(
        account: Account,
        requestList: List<T>,
        changesBuilder: ModelChanges.Builder<T>
    )

    protected abstract suspend fun updateExisting(
        account: Account,
        existing: T,
        replacement: T,
        changesBuilder: ModelChanges.Builder<T>
    )

    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        val type = params.objectType
        // This also reacts to requests for ALL and for any type registered through
        // addDependentObjectType.
        if (type == serverObjectType || type == ServerObjectType.ALL || dependentObjectTypes.contains(type)) {
            synchronizeWithServer(account, params.requestType)
        }
    }

    private suspend fun applyChanges(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        val modelChanges = ModelChanges(changesBuilder)
        onApplyChanges(account, modelChanges)
        // The builder is cleared only after onApplyChanges has received this batch, so a reused
        // builder does not replay it.
        changesBuilder.clearChanges()
    }

    /**
     * Gets the objects deleted on the server since the last delete request and deletes
     * them locally.
     *
     * @param account The user account
     * @param changesBuilder The [ModelChanges.Builder] object used to trigger local changes.
     * @param queryStringParams An optional map which will contain any query string params to
     * append to the URL.
     */
    @Throws(VtRequestExecutionException::class, VtParseException::class)
    protected open suspend fun applyDeletesFromServer(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>,
        queryStringParams: HashMap<String, String> = hashMapOf()
    ) {
        // A caller's map is written into directly, so the params added below stay in that map
        // after the call.
        val params: HashMap<String, String> = queryStringParams ?: hashMapOf()

        if ((isApiV2 || isApiV3) && isUserFilteredRequest) {
            params["user-id"] = accountGeneral.getUserServerIdFromAccount(account).toString()
        }

        // v2 and v3 use from-deleted-at, while older endpoints use deletedSince.
        val deletedTimestampQueryParam = if (isApiV2 || isApiV3) "from-deleted-at" else "deletedSince"
        params[deletedTimestampQueryParam] =
            DateParser.iso8601F.print(getLastRequestDate(account, HttpMethod.DELETE))

        // A null response or null body counts as no deletions. The DELETE metric then stays where
        // it was.
        val requestList = apiRequest.getDeletedData(account, params)?.body ?: listOf()
        if (requestList.isNotEmpty()) {
            deleteModelsByServerId(account, requestList, changesBuilder)
            createOrUpdateRequestMetric(account, requestList, HttpMethod.DELETE)
        }
    }

    /**
     * Sends local updates to the server
     */
    open suspend fun sendUpdatesToServer(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        val dirtyRecords = getModelsToUpdate(account)
        val updates = mutableListOf<T>()

        // Errors are caught per model, so one failing model does not stop the rest. Exception
        // types not listed here propagate and end the loop.
        dirtyRecords.forEach { model ->
            try {
                // A response with no body leaves the local model unchanged and adds nothing to the
                // metric list.
                apiRequest.update(account, model).body?.let { updatedObject ->
                    updateExisting(account, model, updatedObject, changesBuilder)
                    updates.add(updatedObject)
                }
            } catch (e: DataIntegrityViolationException) {
                onDataIntegrityViolationExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: ForeignKeyViolationException) {
                logException(e, "Foreign key violation", false)
                deleteOrReplaceInvalidObject(account, model, changesBuilder)
            } catch (e: ObjectNotFoundException) {
                logException(e, "Object not found exception", false)
                // The server no longer has this object, so only the local copy is removed.
                deleteModelById(model, changesBuilder)
            } catch (e: InvalidOperationException) {
                logException(e, "Invalid operation", false)
                deleteOrReplaceInvalidObject(account, model, changesBuilder)
            } catch (e: InvalidPropertyException) {
                logException(e, "Invalid property exception", false)
                deleteOrReplaceInvalidObject(account, model, changesBuilder)
            } catch (e: UniqueConstraintViolationException) {
                onUniqueConstraintViolationExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: VtRequestExecutionException) {
                onRequestExecutionExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: VtParseException) {
                onParseExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: AccessDeniedException) {
                onAccessDeniedException(account, model, e, changesBuilder)
            }
        }

        // Server results of local updates are recorded under the GET metric. This moves the next
        // incremental GET past change dates these updates produced. An empty list leaves the
        // metric as it was.
        createOrUpdateRequestMetric(account, updates, HttpMethod.GET)
    }

    private suspend fun sendCreatesToServer(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        getModelsToCreate(account).forEach { model ->
            try {
                apiRequest.create(account, model).body?.let { addedObject ->
                    updateExisting(account, model, addedObject, changesBuilder)
                }
            } catch (e: DataIntegrityViolationException) {
                onDataIntegrityViolationExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: ForeignKeyViolationException) {
                logException(e, "Foreign key violation", false)
                deleteOrReplaceInvalidObject(account, model, changesBuilder)
            } catch (e: ObjectNotFoundException) {
                logException(e, "Object not found exception", false)
                deleteModelById(model, changesBuilder)
            } catch (e: InvalidOperationException) {
                logException(e, "Invalid operation", false)
                deleteOrReplaceInvalidObject(account, model, changesBuilder)
            } catch (e: InvalidPropertyException) {
                logException(e, "Invalid property exception", false)
                deleteOrReplaceInvalidObject(account, model, changesBuilder)
            } catch (e: UniqueConstraintViolationException) {
                onUniqueConstraintViolationExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: VtRequestExecutionException) {
                onRequestExecutionExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: VtParseException) {
                onParseExceptionOccurred(account, model, e, changesBuilder)
            } catch (e: AccessDeniedException) {
                onAccessDeniedException(account, model, e, changesBuilder)
            }
        }
    }

    private suspend fun sendDeletesToServer(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        getModelsToDelete(account).forEach { model ->
            val serverId = model.serverId
            var deletedModel: T? = null

            // We're only deleting objects from the server that have a Server id.
            if (serverId != null && serverId > 0) {
                try {
                    deletedModel = apiRequest.delete(account, model).body
                } catch (e: ObjectNotFoundException) {
                    Timber.tag(TAG).d(e, "$serverObjectType not found during delete.")
                } catch (e: AccessDeniedException) {
                    val accountName = account.name
                    val userId = accountGeneral.getUserServerIdFromAccount(account)
                    val msg = "Deletion Access Denied. Account = $accountName, User Id = " +
                            "$userId, Entity = $serverObjectType, Model Id = $serverId"
                    logException(VtReportErrorException(msg, e), "Access denied exception", true)
                    model.restState = RestState.NONE
                    (this as AbstractDaoSync<T, *>).dao.updateRestState(model)
                    changesBuilder.update(model)
                    return@forEach
                }
            }

            // deletedModel stays null after a not-found error, a response with no body, or a
            // missing server id. In those cases the row is removed by local id.
            if (deletedModel != null) {
                deleteModelsByServerId(account, listOf(deletedModel), changesBuilder)
            } else {
                deleteModelById(model, changesBuilder)
            }
        }
    }

    protected open suspend fun sendLocalChangesToServer(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        // Updates are sent before deletes, and deletes before creates. Each step reads its own set
        // of pending models from the subclass.
        sendUpdatesToServer(account, changesBuilder)
        sendDeletesToServer(account, changesBuilder)
        sendCreatesToServer(account, changesBuilder)
    }

    protected open suspend fun synchronizeWithServer(
        account: Account,
        type: SyncRequestType
    ) {
        val changesBuilder = ModelChanges.Builder<T>()

        // The incremental pull always runs first, whatever type was requested. A full sync runs
        // only afterwards, once local changes have been pushed. All steps share one builder, which
        // is committed once at the end.
        applyChangesFromServer(account, SyncRequestType.INCREMENTAL_SYNC, changesBuilder)
        sendLocalChangesToServer(account, changesBuilder)
        if (type == SyncRequestType.FULL_SYNC) performFullSync(account, changesBuilder)

        // Commit Changes
        applyChanges(account, changesBuilder)
    }

    /**
     * Applies changes from the server. This method may be overridden by subclasses depending on
     * the capabilities of the given server API.
     *
     * @param account The user account
     * @param changesBuilder The [ModelChanges.Builder] object used to trigger local changes.
     */
    protected open suspend fun applyChangesFromServer(
        account: Account,
        changesType: SyncRequestType,
        changesBuilder: ModelChanges.Builder<T>
    ): Set<Long> {
        val queryStringParams: HashMap<String, String> = hashMapOf()

        addQueryStringParams(account, queryStringParams, changesType)

        val requestBody = apiRequest.getData(account, queryStringParams)
        val serverIds = processPagedResponseBody(
            account,
            requestBody,
            changesBuilder,
            queryStringParams
        )

        // A fresh map keeps the GET params, including offset and the change timestamp, out of the
        // delete request.
        applyDeletesFromServer(
            account,
            changesBuilder,
            hashMapOf()
        )

        return serverIds
    }

    /**
     * Downloads the objects with the given server ids and saves them locally.
     */
    open suspend fun getAndSaveFromServer(
        account: Account,
        serverIds: List<Long>,
        changesBuilder: ModelChanges.Builder<T>
    ): List<T> {
        // An empty id list returns before any network call.
        if (serverIds.isEmpty()) return listOf()

        val requestList = apiRequest.getData(account, null, serverIds).body ?: listOf()
        createOrUpdateLocalModels(account, requestList, changesBuilder)

        return requestList
    }

    private suspend fun processPage(
        account: Account,
        requestList: List<T>,
        changesBuilder: ModelChanges.Builder<T>
    ): Set<Long> {
        if (requestList.isNotEmpty()) {
            createOrUpdateLocalModels(account, requestList, changesBuilder)
            createOrUpdateRequestMetric(account, requestList, HttpMethod.GET)
        }

        // Models without a server id are left out of the returned set.
        return requestList.mapNotNull { it.serverId }.toSet()
    }

    private suspend fun processPagedResponseBody(
        account: Account,
        requestBody: VtResponseBody<List<T>?>,
        changesBuilder: ModelChanges.Builder<T>,
        queryStringParams: HashMap<String, String>?
    ): Set<Long> {
        val serverIds = mutableSetOf<Long>()
        var requestList = requestBody.body.orEmpty()
        val subRequestQueryStringParams = queryStringParams ?: hashMapOf()

        // Process first page here since we have it
        processPage(account, requestList, changesBuilder).also {
            serverIds.addAll(it)
        }

        // The first page was fetched without an offset, so counting starts from zero.
        var skip = 0
        // Paging goes on while a page comes back full. With a limit of 1000, pages of 1000 and
        // then 250 give offsets 1000 and then stop. If exactly 1000 items exist, one extra request
        // returns an empty page, which ends the loop. requestItemCountLimit must stay above zero
        // for this loop to end.
        while (requestList.size >= requestItemCountLimit) {
            skip += requestItemCountLimit
            // This reuses the map sent with the first page, so user-id, the change-timestamp param
            // and limit carry over, and only offset changes.
            subRequestQueryStringParams["offset"] = skip.toString()
            requestList = apiRequest.getData(
                account,
                subRequestQueryStringParams
            ).body.orEmpty()
            processPage(account, requestList, changesBuilder).also {
                serverIds.addAll(it)
            }
        }

        return serverIds
    }

    private fun createOrUpdateRequestMetric(
        account: Account,
        apiResponseList: List<T>,
        httpMethod: HttpMethod
    ) {
        // An empty list has no date to advance from, so the stored metric is left as it was.
        if (apiResponseList.isEmpty()) return

        // Get maximum processed changed date from the result list
        var maxChangedDate: RDateTime = apiResponseList[0].lastChangedDate
        apiResponseList.forEach { model ->
            if (model.lastChangedDate > maxChangedDate) {
                maxChangedDate = model.lastChangedDate
            }
        }

        // Types that are not filtered by user share the key -1. getLastRequestDate must use the
        // same value to find this metric.
        val userId = if (isUserFilteredRequest) accountGeneral.getUserServerIdFromAccount(account)
        else -1L
        // One millisecond past the newest change date keeps the next request from returning that
        // item again. For example, a newest lastChangedDate of 10:00:00.000 stores 10:00:00.001 as
        // the next starting point.
        val newRequestDate = maxChangedDate.plusMillis(1)
        val requestMetric = RequestMetric(serverObjectType, newRequestDate as KotlinxDateTime, userId, httpMethod)

        requestMetricDao.createOrUpdate(requestMetric)
    }

    internal suspend fun deleteOrReplaceInvalidObject(
        account: Account,
        model: T,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        // If object exists on the server, update local object with remote object; otherwise delete local object
        if (model.serverId != null) {
            val serverObjects =
                apiRequest.getData(account, null, listOf(model.serverId!!)).body.orEmpty()

            // An empty result means the server no longer has the object, so the code falls through
            // to the local delete.
            if (serverObjects.isNotEmpty()) {
                updateExisting(account, model, serverObjects[0], changesBuilder)
                return
            }
        }

        // if we got here, delete the local object.
        deleteModelById(model, changesBuilder)
    }

    private suspend fun onParseExceptionOccurred(
        account: Account,
        model: T,
        exception: VtParseException,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        val accountName = account.name
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        val message = "Error parsing response. Account = $accountName, User Id = " +
                "$userId, Entity = $serverObjectType, Model Id = ${model.serverId}"

        logException(VtReportErrorException(message, exception), "Parse exception", true)

        // The local model is removed even if the server accepted the request, because its response
        // could not be read.
        deleteModelById(model, changesBuilder)
    }

    private suspend fun onRequestExecutionExceptionOccurred(
        account: Account,
        model: T,
        exception: VtRequestExecutionException,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        val accountName = account.name
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        val message = "The following request could not be completed. Account = $accountName, " +
                "User Id = $userId, Entity = $serverObjectType, Model Id = ${model.serverId}"

        logException(VtReportErrorException(message, exception), "Request execution exception", true)

        // After a failed request, the server copy replaces the local model if it exists; otherwise
        // the local model is deleted.
        deleteOrReplaceInvalidObject(account, model, changesBuilder)
    }

    /**
     * @param account The currently logged in user account
     * @param existing The object that exists only in local storage
     * @param exception The access denied exception
     * @param changesBuilder The [ModelChanges.Builder] object used to trigger local changes.
     */
    private suspend fun onAccessDeniedException(
        account: Account,
        existing: T,
        exception: AccessDeniedException,
        changesBuilder: ModelChanges.Builder<T>
    ) {
        val accountName = account.name
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        val message =
            "Access Denied. Account = $accountName, User Id = $userId, Entity = $serverObjectType, Model Id = ${existing.serverId}"

        logException(VtReportErrorException(message, exception), "Access denied exception", true)

        // Get the remote counterpart and replace the local object with it
        existing.serverId?.let { serverId ->
            try {
                val remoteModelList = apiRequest.getData(account, null, listOf(serverId)).body
                // If the server returns nothing, the model is kept locally with RestState.NONE
                // below.
                if (remoteModelList != null && remoteModelList.isNotEmpty()) {
                    updateExisting(account, existing, remoteModelList[0], changesBuilder)
                    return
                }
            } catch (e: AccessDeniedException) {
                logException(
                    e,
                    "Could not replace model with id = ${existing.serverId} from server after access denied exception",
                    false
                )
            }
        }

        // The remote counterpart couldn't be obtained, so we stop sending the object to the
        // remote and just keep it in local storage.
        existing.restState = RestState.NONE
        (this as AbstractDaoSync<T, *>).dao.updateRestState(existing)
        changesBuilder.update(existing)
    }

    fun logException(
        e: SolnoNiaException,
        message: String,
        reportToCrashlytics: Boolean
    ) {
        // Every exception goes to the log. Only those flagged are also recorded in Crashlytics.
        if (reportToCrashlytics)
            FirebaseCrashlytics.getInstance().recordException(e)
        Timber.tag(TAG).e(e, message)
    }

    /**
     * Gets the date of the last source of record request based on the request metrics for a given object
     * type and a specific request type. The specification defines that the request date is the timestamp
     * we obtain based on the object type we are working with. If no request date is found that matches
     * the given criteria, or it is older than [getFullSyncDataRetentionDate], the full sync data retention
     * date will be returned. That means that we will only be interested in
     * receiving data points whose last change date (created or updated) is going to be within that given
     * timeframe. On subsequent calls to this method, the newly obtained data of every synced object will
     * have potentially created a record on the DB for a new Request Metric with the highest ___changedSince_
     * received from the server.
     *
     * @see[RequestMetric]
     */
    fun getLastRequestDate(account: Account, method: HttpMethod): RDateTime {
        val userId = if (isUserFilteredRequest) accountGeneral.getUserServerIdFromAccount(account)
        else -1L
        val requestMetric = requestMetricDao.getLastRequestMetric(
            userId,
            serverObjectType,
            method
        )
        val fullSyncDataRetentionDate = getFullSyncDataRetentionDate(account)
        // The stored timestamp is used only if it is on or after the retention date. A missing
        // metric, or one older than the retention window, falls back to the retention date, so a
        // request never reaches back further than that window.
        val timestamp = requestMetric?.timestamp
        return if (timestamp != null && fullSyncDataRetentionDate <= timestamp) timestamp else fullSyncDataRetentionDate
    }

    /**
     * This method is used to get the date in throughout which we will be interested in getting data
     * for APIs that don't support _?changedSince_ as a query string parameter. That means that we
     * will only be interested in receiving data points whose last change date (created or updated)
     * is going to be within that given timeframe
     *
     * @see[RequestMetric]
     */
    open fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        val daysOfDataRetention =
            appContext.resources.getInteger(R.integer.app_data_retention_days).toLong()
        // For example, 7 retention days gives 7 * 86,400 = 604,800 seconds.
        val dataRetentionInSeconds = daysOfDataRetention * 24 * 60 * 60
        // Counting from the start of today aligns the lower bound to midnight, so it stays the
        // same for every call made on the same day.
        return RDateTime.now().withTimeAtStartOfDay().minus(KotlinxDuration(dataRetentionInSeconds, 0L))
    }

    /**
     * Does nothing by default. Subclasses should override this method if their API
     * specification supports performing the full synchronization
     */
    protected open suspend fun performFullSync(
        account: Account,
        changesBuilder: ModelChanges.Builder<T>
    ) = Unit
}
