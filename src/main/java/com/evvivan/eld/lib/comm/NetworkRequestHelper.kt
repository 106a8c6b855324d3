/*
 * Uploads locally stored ELD records (pairing events, roadside inspections, status changes and
 * violations) to a server one at a time, with each kind running its own self-repeating chain. A
 * public send method reads its DAO's full list, posts the first entry as a Gson-serialized body
 * through the shared Volley request queue, and returns. The success listener logs the reply and
 * starts a thread that deletes that entry and calls the same send method again, so the chain runs
 * until the table is empty. The error listener only logs, which leaves the entry stored for the
 * next outside call.
 */
package com.evvivan.eld.lib.comm

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.evvivan.eld.lib.db.EvvivanDatabase
import com.evvivan.eld.lib.db.entity.EldStatus
import com.evvivan.eld.lib.db.entity.EldUnpairEvent
import com.evvivan.eld.lib.db.entity.RoadsideInspectionEvent
import com.evvivan.eld.lib.db.entity.ViolationEvent
import com.evvivan.eld.lib.utils.AppUtils2
import com.evvivan.eld.lib.utils.Logger
import com.evvivan.eld.lib.utils.PreferenceStore
import com.google.gson.Gson

// Each send posts the oldest stored record; on success it is deleted and the next one is sent.
object NetworkRequestHelper {
    /** The ELD service's base address, a setting of the library's preferences (PreferenceStore). */
    const val UPLOAD_SERVER_KEY = "upload_server"

    /**
     * The stored base is joined to the path by plain string concatenation, so it must end with a
     * slash. A base ending in '/' plus 'e-logs/pairing/' gives base/e-logs/pairing/, while a base
     * without the slash merges its last segment with 'e-logs'. The default is used only when the
     * preference holds no value.
     */
    private fun url(context: Context, path: String) =
        PreferenceStore.getInstance(context).getString(UPLOAD_SERVER_KEY, "https://api2.eld-service.example/") + path
    @JvmStatic
    fun sendPairEvents(context: Context) {
        // Reads every stored pairing record on the calling thread. That is the caller's own thread
        // on a first call, and a fresh worker thread when chained from onPairEventSent. An empty
        // table ends the chain.
        val list = EvvivanDatabase.getInstance(context).pairEventDao().all
        if (list.isEmpty())
            return
        // Only the first entry the DAO returns is sent per call, so its place in the list decides
        // upload order. Nothing marks it as in flight, so two calls that overlap before its delete
        // would both post it.
        val pairEvent = list[0]

        try {
            val request = object : JsonBodyRequest(Request.Method.POST, url(context, "e-logs/pairing/"),
                    Response.Listener<String> { response -> onPairEventResponse(context, pairEvent, response) }, Response.ErrorListener { error -> logPairEventError(context, error) }) {
                // The body is built from the entity captured when the request was created. Gson
                // serializes it whole, and Kotlin's toByteArray encodes the result as UTF-8.
                override fun getBody(): ByteArray {
                    return Gson().toJson(pairEvent).toByteArray()
                }
            }

            // Enqueueing returns at once and the outcome arrives later on one of the two
            // listeners. Network failures therefore never reach the catch below, which sees only
            // exceptions raised while building or enqueuing the request.
            AppUtils2.getRequestQueue(context).add(request)

        } catch (e: Exception) {
            Logger.getInstance(context).debug("NetworkRequestHelper:sendPairEvents", "Exception while sending status change.", e)
        }
    }

    @JvmStatic
    fun sendRoadSideInspections(context: Context) {
        // Follows the same read-first-and-post pattern as sendPairEvents, using the roadside
        // inspection records from auxiliaryDao.
        val list = EvvivanDatabase.getInstance(context).auxiliaryDao().all
        if (list.isEmpty())
            return
        val roadside = list[0]

        try {
            val request = object : JsonBodyRequest(Request.Method.POST, url(context, "e-logs/roadside-inspection/"),
                    Response.Listener<String> { response -> onRoadSideInspectionResponse(context, roadside, response) }, Response.ErrorListener { error -> logRoadSideInspectionError(context, error) }) {
                override fun getBody(): ByteArray {
                    return Gson().toJson(roadside).toByteArray()
                }
            }

            AppUtils2.getRequestQueue(context).add(request)

        } catch (e: Exception) {
            Logger.getInstance(context).debug("NetworkRequestHelper:sendRoadSideInspections", "Exception while sending violation.", e)
        }
    }

    @JvmStatic
    fun sendStatusChangeEvents(context: Context) {
        val list = EvvivanDatabase.getInstance(context).statusChangeEventDao().all
        if (list.isEmpty())
            return
        val statusChange = list[0]

        try {
            val request = object : JsonBodyRequest(Request.Method.POST, url(context, "e-logs/roadside-inspection/"),
                    Response.Listener<String> { response -> onStatusChangeResponse(context, statusChange, response) }, Response.ErrorListener { error -> logStatusChangeError(context, error) }) {
                override fun getBody(): ByteArray {
                    return Gson().toJson(statusChange).toByteArray()
                }
            }

            AppUtils2.getRequestQueue(context).add(request)

        } catch (e: Exception) {
            Logger.getInstance(context).debug("NetworkRequestHelper:sendStatusChangeEvents", "Exception while sending status change.", e)
        }
    }

    @JvmStatic
    fun sendViolations(context: Context) {
        // Violation records come from eldEventDao and are chained through onViolationSent exactly
        // like the other kinds.
        val list = EvvivanDatabase.getInstance(context).eldEventDao().all
        if (list.isEmpty())
            return
        val violation = list[0]

        try {
            val request = object : JsonBodyRequest(Request.Method.POST, url(context, "e-logs/violations/hos/"),
                    Response.Listener<String> { response -> onViolationResponse(context, violation, response) }, Response.ErrorListener { error -> logViolationError(context, error) }) {
                override fun getBody(): ByteArray {
                    return Gson().toJson(violation).toByteArray()
                }
            }

            AppUtils2.getRequestQueue(context).add(request)

        } catch (e: Exception) {
            Logger.getInstance(context).debug("NetworkRequestHelper:sendViolations", "Exception while sending violation.", e)
        }
    }

    /**
     * Error handlers only log. The record is not deleted and no retry is scheduled here, so the
     * chain stops until a send method is called again from outside.
     */
    private fun logPairEventError(context: Context, error: VolleyError) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendPairEvents", "Error : $error")
    }

    private fun logRoadSideInspectionError(context: Context, error: VolleyError) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendRoadSideInspections", "Error : $error")
    }

    private fun logStatusChangeError(context: Context, error: VolleyError) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendStatusChangeEvents", "Error : $error")
    }

    private fun logViolationError(context: Context, error: VolleyError) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendViolations", "Error : $error")
    }

    /**
     * Deleting before re-sending makes the next read return the following record. With the order
     * reversed, the same record would be read and posted a second time.
     */
    private fun onPairEventSent(context: Context, pairEvent: EldUnpairEvent) {
        EvvivanDatabase.getInstance(context).pairEventDao().delete(pairEvent)
        sendPairEvents(context)
    }

    /**
     * Any successful response counts as delivered; the response string is only logged, never
     * inspected.
     */
    private fun onPairEventResponse(context: Context, pairEvent: EldUnpairEvent, response: String) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendPairEvents", "response : $response")
        // Database work is kept off the response thread.
        Thread {
            onPairEventSent(context, pairEvent)
        }.start()
    }

    /**
     * Runs on the worker thread started by onStatusChangeResponse, so the chained
     * sendStatusChangeEvents reads the table off the response thread as well.
     */
    private fun onStatusChangeSent(context: Context, statusChange: EldStatus) {
        EvvivanDatabase.getInstance(context).statusChangeEventDao().delete(statusChange)
        sendStatusChangeEvents(context)
    }

    private fun onStatusChangeResponse(context: Context, statusChange: EldStatus, response: String) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendStatusChangeEvents", "response : $response")
        Thread {
            onStatusChangeSent(context, statusChange)
        }.start()
    }

    /**
     * Runs on the worker thread from onViolationResponse; the delete and the next read both happen
     * there.
     */
    private fun onViolationSent(context: Context, violation: ViolationEvent) {
        EvvivanDatabase.getInstance(context).eldEventDao().delete(violation)
        sendViolations(context)
    }

    private fun onViolationResponse(context: Context, violation: ViolationEvent, response: String) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendViolations", "response : $response")
        Thread {
            onViolationSent(context, violation)
        }.start()
    }

    /**
     * Runs on the worker thread from onRoadSideInspectionResponse; a failed delete here throws on
     * that thread and the chain does not continue.
     */
    private fun onRoadSideInspectionSent(context: Context, roadside: RoadsideInspectionEvent) {
        EvvivanDatabase.getInstance(context).auxiliaryDao().delete(roadside)
        sendRoadSideInspections(context)
    }

    private fun onRoadSideInspectionResponse(context: Context, roadside: RoadsideInspectionEvent, response: String) {
        Logger.getInstance(context).debug("NetworkRequestHelper:sendRoadSideInspections", "response : $response")
        Thread {
            onRoadSideInspectionSent(context, roadside)
        }.start()
    }
}
