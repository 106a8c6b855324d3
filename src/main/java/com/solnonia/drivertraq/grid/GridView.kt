/*
 * Draws one day of a driver's duty-status log as a grid of status rows and hour columns, with the
 * status line, durations, violations, remarks and totals, and lets the user select an event or
 * drag two editing handles. The set operator must run before drawing or touch handling, since it
 * fills daily, beginTime, endTime and drawHistoryList. onMeasure lays out the chart edges and
 * scaled sizes that onDraw, xHelper and yHelper use. onDraw paints background, labels, totals and
 * selection, then drawHosLineOnChart, then the handles. Touch results are reported through
 * IGridViewListener.
 */
package com.solnonia.drivertraq.grid

import android.content.Context
import com.solnonia.hosrules.limits.RDriveLimits.Companion.getDriveLimits
import com.solnonia.vtlib.util.extensions.applicationState
import com.solnonia.hos.util.isCycleCompPoint
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.country
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hos.util.isShiftCompPoint
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.extensions.withPrecision
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.evvivan.R.styleable
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.getPrevStatus
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

import java.util.ArrayList

import kotlin.math.abs
import kotlin.math.max

import kotlinx.datetime.DateTimeUnit

import org.joda.time.DateTimeZone
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hos.util.driverHistoryList

class GridView : View {

    /**
     * Both constructors load primaryColor and primaryColorDark from theme attributes. Chart
     * geometry still waits for onMeasure, and the day data waits for set.
     */
    constructor(context: Context) : super(context) {
        setupThemeColors()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        val a = context.obtainStyledAttributes(attrs, styleable.GridView, 0, 0)
        a.recycle()

        setupThemeColors()
    }

    /**
     * The stroke constants and TEXT_SIZE_SMALL are base sizes that onMeasure scales through
     * getActualSize. With density 2, the reset stroke of 3.0 becomes 6 pixels.
     */
    private val CIRCLE_MARKER_DIAMETER = 3.0f
    private val INTERIOR_STROKE_WIDTH = 1.0f
    private val LINE_STROKE_WIDTH = 1.0f
    private val OUTLINE_STROKE_WIDTH = 1.0f
    private val REMARK_STROKE_WIDTH = 2.0f
    private val RESET_STROKE_WIDTH = 3.0f
    private val SELECTED_STROKE_WIDTH = 5.0f
    private val TEXT_SIZE = 16.0f
    private val TEXT_SIZE_SMALL = 10.0f
    private val VBUS_CONNECTED_LINE_STROKE_WIDTH = 3.0f

    /**
     * Row labels from top to bottom. Their count decides how many rows onDraw divides the chart
     * into, and the five-label set adds the wait-at-site row.
     */
    private val historyLabelsNoException = arrayOf("OFF", "SB", "D", "ON")
    private val historyLabelsOilFieldServiceException = arrayOf("OFF", "SB", "D", "ON", "WT")
    private var isDebug: Boolean = false
    /**
     * Unlike the other strokes this width is not scaled by density. calculateX uses it for
     * ordinary status segments.
     */
    private val statusLineStrokeWidth = 4.0f
    /**
     * Replaced in onMeasure by the scaled VBUS_CONNECTED_LINE_STROKE_WIDTH. Used for segments
     * inside vehicle-bus connection spans.
     */
    private var lineStrokeWidthOnVbusConnected = 4.0f
    /**
     * daily, drivingRuleUtil, beginTime and endTime are filled by set. Reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var daily: DriverDaily
    private lateinit var drivingRuleUtil: DrivingRuleUtil
    private var editEventType: REventType? = null
    /**
     * End of the drawn range: now for an uncertified current day, otherwise end of day. xHelper
     * clamps every time to it, so anything later collapses onto this x.
     */
    @get:JvmName("endTimeValue")
    lateinit var endTime: RDateTime
    private lateinit var beginTime: KotlinxDateTime
    private var gridViewListener: IGridViewListener? = null
    private lateinit var historyLabels: Array<String>
    private var interiorStrokeWidth: Float = 0.toFloat()
    private var isDraggingLeftHandle: Boolean = false
    private var isDraggingRightHandle: Boolean = false
    private var isShowHandles: Boolean = false
    private var chartLeft: Float = 0f
    private var chartRight: Float = 0f
    private var chartTop: Float = 0f
    private var chartBottom: Float = 0f
    private var chartHeight: Float = 0f
    private var chartWidth: Float = 0f
    /**
     * Time under the finger at the previous processed drag event. doingDragging moves a handle by
     * the difference between the current finger time and this.
     */
    private var prevTs: KotlinxDateTime = RDateTime.now()
    /**
     * Start of the editing range; with rightHandleTs it bounds the shaded selection. It is saved
     * across recreation as epoch milliseconds and must be a KotlinxDateTime, because doingDragging
     * and onSaveInstanceState cast it.
     */
    @get:JvmName("leftHandleTsValue") @set:JvmName("setLeftHandleTsValue")
    var leftHandleTs: RDateTime = RDateTime.now()
    private var isOilFieldException: Boolean = false
    private var lineStrokeWidth: Float = 0.toFloat()
    private var outlineStrokeWidth: Float = 0.toFloat()
    private var primaryColor: Int = 0
    private var primaryColorDark: Int = 0
    private var remarkStrokeWidth: Float = 0.toFloat()
    private var resetStrokeWidth: Float = 0.toFloat()
    @get:JvmName("rightHandleTsValue") @set:JvmName("setRightHandleTsValue")
    var rightHandleTs: RDateTime = RDateTime.now()
    /**
     * When false, doingDragging snaps the right handle to the end of a driving event in
     * listOfDrivingEvents, and drawOneEditingHandle does not draw it.
     */
    private var rightHandleEditable: Boolean = true
    /**
     * Active driving events from drawHistoryList, rebuilt by set or replaced by
     * setListOfDrivingEvents. doingDragging uses them as snap targets for a non-editable right
     * handle.
     */
    private var listOfDrivingEvents: List<DriverHistory> = emptyList()
    /**
     * Height of the handle strip under the chart: 25 percent of the measured height while handles
     * are shown, otherwise zero. This is why setShowHandles requests a new layout.
     */
    private var sliderHeight: Float = 0f
    private var textSizeMedium: Float = 0f
    private var textSizeSmall: Float = 0f
    /**
     * Area of the Edit button last drawn by onDraw for the selected event. doingSelection tests
     * taps against it.
     */
    private var editBtnRect: RectF = RectF()

    /**
     * Alpha on the 0 to 255 scale, used for dimmed parts of the status line and for the selection
     * shading.
     */
    val ALPHA_LEVEL_FOR_TRANSARENCY = 55

    /**
     * When false, text sizes and strokes are taken as raw pixels instead of being scaled by screen
     * density.
     */
    var autoAdjustStrokeAndTextSizes = true

    /**
     * Skips the duty-status numbers written under each event start.
     */
    var omitEventNumbersAtBottom = false

    /**
     * When true, ExcludeDriveTime events are not drawn separately: the preceding status line runs
     * through them, and the totals move their time from off duty to driving.
     */
    var omitExcludeDriveTimeEvents = false

    /**
     * Turns off the thicker vehicle-bus segments in calculateX and the circle markers for connect
     * and disconnect events.
     */
    var omitVbusConnectionMarkers = false

    /**
     * When true, violation ranges are drawn in the normal line color instead of the country's
     * violation color.
     */
    var omitViolations = false

    /**
     * Shared by every drawing method. Each one sets color, stroke width, text size, style or path
     * effect before drawing, so a step that leaves one unset inherits the previous step's value.
     */
    val paint = Paint()

    /**
     * Reused across methods: onMeasure fills it from the digit 0 and onDraw from the totals sample
     * text. Offsets taken from textBounds.top are negative, because the top lies above the
     * baseline.
     */
    val textBounds = Rect()

    private val violationColorCanada: Int = context.getColor(R.color.violation_color_canada)
    private val violationColorUsa: Int = context.getColor(R.color.violation_color_usa)

    private val circleMarkerColor = Color.parseColor("#143e43")

    // TODO: move all inner colors to themes too
    private val chartBackgroundColor = Color.WHITE
    private val chartColor: Int = context.getColor(R.color.chartColor)
    private val chartTextColor: Int = context.getColor(R.color.chartTextColor)
    private val cycleCompPointColor = Color.MAGENTA
    private val excludeDriveTimeColor = Color.GRAY
    private val personalConveyanceYardMovesColor: Int = context.getColor(R.color.Orange)
    private val remarkColor: Int = context.getColor(R.color.Black)
    private val resetBreakColor = Color.CYAN
    private val resetShiftColor = Color.YELLOW
    private val resetCycleColor = Color.BLUE
    private val selectionBackgroundColor = Color.GRAY

    /**
     * Collected during the status-line loop and drawn after it, so the connect and disconnect
     * circles sit on top of the lines.
     */
    private val vbusConnectionMarkerCoordinates = ArrayList<Point>()

    /**
     * Events to draw for the displayed day, rebuilt by set. Its order is the order in which events
     * are numbered and drawn.
     */
    var drawHistoryList: List<DriverHistory> = listOfDrivingEvents

    private val acctPropUtils = VtApplication.instance.appComponent.accountPropertyUtil
    private val devicePrefs = VtApplication.instance.appComponent.devicePrefs

    /**
     * Starts as the foreground session of the application state and is replaced by set.
     */
    private var userSession: UserSession
    private val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs
    /**
     * The session algorithm's hours-of-service history, cast to the concrete DriverHistory type
     * that the drawing code reads.
     */
    @Suppress("UNCHECKED_CAST")
    private val hosList: List<DriverHistory> get() = userSession.rHosAlg.driverHistoryList as List<DriverHistory>

    /**
     * Chooses second precision for the totals; onMeasure also widens the right margin for the
     * longer text.
     */
    var isDisplayTimeWithSeconds: Boolean

    init {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)

        val appState = context.applicationState
        userSession = appState.foregroundSession
        isDisplayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds

        val sessionVehicle = appState.selectedVehicle
        val regulationMode = sessionVehicle?.getRegulationMode(acctPropUtils)
    }

    // to hide Border Crossing unidentified driving remarks
    private val hideBorderCrossingRemarks = VtApplication.instance.appComponent.accountPropertyUtil.hideBorderCrossingRemarks
    /**
     * Chooses between the 12-hour labels with M and N and the 24-hour labels along the top of the
     * chart.
     */
    private val is24HoursFormat = DateFormat.is24HourFormat(context)

    class XPoint(
        val start: Float,
        val end: Float,
        val strokeWidth: Float,
        val newEventType: REventType? = null
    ) {
        // An XPoint is one horizontal piece of a status segment in pixels. A non-null newEventType
        // tells drawHorSegment to draw the piece on that type's row with a vertical connector.
        // paintColor and paintPathEffect override the segment's color and dash.
        var paintColor: Int? = null
        var paintPathEffect: DashPathEffect? = null
    }

    /**
     * Rounds ts to the nearest multiple of the edit increment, counted from the epoch, by adding
     * half an increment and dropping the remainder. With a 15 minute increment, 10:08 becomes
     * 10:15:30 and then 10:15, while 10:07 becomes 10:14:30 and then 10:00.
     */
    fun adjustForDragIncrement(ts: KotlinxDateTime): KotlinxDateTime {
        // round to the correct increment
        val incrementMillis = userPrefs.gridViewEditIncrementMin * 60000
        val adjusted = ts.plusMillis(incrementMillis / 2)
        return adjusted.minusMillis((adjusted.innerInstant.toEpochMilliseconds() % incrementMillis).toInt())
    }

    /**
     * Converts the time range of one history into horizontal pieces. It cuts around the history's
     * agriculture, no-log-operation or vehicle-bus spans, in that order of precedence, with only
     * one kind handled per call. It then cuts around personal conveyance and yard moves spans
     * through calculateXForPuAndYm.
     */
    fun calculateX(history: DriverHistory, start: RDateTime, end: RDateTime): List<XPoint> {
        var mStart = start
        var mEnd = end
        var newEventType: REventType? = null
        val xPoints = ArrayList<XPoint>()
        // handle logs starting at or after the end time
        val strokeWidth = if (mStart >= endTime) {
            // A range starting at or after endTime gets a single piece, whose start xHelper clamps
            // to the right edge of the drawn range.
            xPoints.add(XPoint(xHelper(mStart), xHelper(mEnd), strokeWidth = statusLineStrokeWidth))
            return xPoints
        } else statusLineStrokeWidth

        // Agriculture spans are removed from the line. A span covering the whole range returns no
        // pieces, one covering the start or end trims that end, and one inside the range splits
        // it. For 08:00 to 12:00 with a span from 09:00 to 10:00, a piece 08:00 to 09:00 is added
        // and the final piece runs 10:00 to 12:00.
        if (history.isAgricultureException) {
            val spans = history.agricultureSpans.filter { span ->
                KotlinxInterval(
                    mStart,
                    listOf(mStart, mEnd).maxOf { it }
                ).overlaps(span)
            }
            for (span in spans) {
                if (span.contains(mStart)) {
                    if (span.contains(mEnd)) return emptyList()
                    mStart = span.end
                } else if (span.contains(mEnd)) {
                    mEnd = span.start
                } else {
                    xPoints.add(XPoint(xHelper(mStart), xHelper(span.start), strokeWidth))
                    mStart = span.end
                }
            }
        } else if (!history.noLogOperationSpanList.isEmpty()) {
            val noLogOperationSpans = history.noLogOperationSpanList.filter { span ->
                KotlinxInterval(
                    mStart,
                    listOf(mStart, mEnd).maxOf { it }
                ).overlaps(span)
            }
            for (span in noLogOperationSpans) {
                if (span.contains(mStart)) {
                    if (span.contains(mEnd)) {
                        // start and end date falls into the NoLogOpsSpan. No lines to draw.
                        xPoints.add(XPoint(xHelper(mStart), xHelper(mEnd), strokeWidth))
                        return xPoints
                    }
                    //shift start time to end of noLogOperationsSpan
                    xPoints.add(XPoint(xHelper(mStart), xHelper(span.end), strokeWidth))
                    mStart = span.end
                    newEventType = history.eventType
                } else if (span.contains(mEnd)) {
                    xPoints.add(XPoint(xHelper(mStart), xHelper(span.start), strokeWidth, history.eventType))
                    mStart = span.start
                    newEventType = null
                }
            }
        } else if (!omitVbusConnectionMarkers && !history.vbusConnectionSpanList.isEmpty()) {
            val vbusConnectionSpans = history.vbusConnectionSpanList.filter { span ->
                KotlinxInterval(
                    listOf(
                        mStart,
                        mEnd
                    ).minOf { it },
                    listOf(mEnd, mStart).maxOf { it }
                ).overlaps(span)
            }
            for (span in vbusConnectionSpans) {
                if (span.contains(mStart)) {
                    if (!span.contains(mEnd)) {
                        //shift start time to end of vbusConnectionSpan
                        mStart = calculateXForPuAndYm(
                            history, xPoints, mStart, span.end,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(mStart),
                                xHelper(span.end),
                                strokeWidth = lineStrokeWidthOnVbusConnected
                            )
                        )
                        mStart = span.end
                    } else {
                        mStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            mStart,
                            mEnd,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(mStart),
                                xHelper(mEnd),
                                strokeWidth = lineStrokeWidthOnVbusConnected
                            )
                        )
                        mStart = mEnd
                    }
                } else {
                    if (span.contains(mEnd)) {
                        mStart = calculateXForPuAndYm(history, xPoints, mStart, span.start, strokeWidth)
                        xPoints.add(XPoint(xHelper(mStart), xHelper(span.start), strokeWidth))
                        mStart = calculateXForPuAndYm(
                            history, xPoints, span.start, mEnd,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(mStart),
                                xHelper(mEnd),
                                strokeWidth = lineStrokeWidthOnVbusConnected
                            )
                        )
                        mStart = mEnd
                    } else {
                        mStart = calculateXForPuAndYm(history, xPoints, mStart, span.start, strokeWidth)
                        xPoints.add(XPoint(xHelper(mStart), xHelper(span.start), strokeWidth))
                        mStart = calculateXForPuAndYm(
                            history, xPoints, span.start, span.end,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(mStart),
                                xHelper(span.end),
                                strokeWidth = lineStrokeWidthOnVbusConnected
                            )
                        )
                        mStart = span.end
                    }
                }
            }
        }
        // The remainder left after span handling is cut around personal conveyance and yard moves
        // spans as well.
        mStart = calculateXForPuAndYm(history, xPoints, mStart, mEnd, strokeWidth)
        // A personal conveyance event whose remaining start is still the start of the day is drawn
        // whole in personalConveyanceYardMovesColor, dashed 10 on and 5 off. It is followed by a
        // zero-length piece at its end that still carries newEventType.
        if (mStart == beginTime && history.eventType is PersonalConveyance) {
            val xPoint = XPoint(
                xHelper(mStart), xHelper(mEnd), strokeWidth,
                newEventType
            )
            xPoint.paintColor = personalConveyanceYardMovesColor
            xPoint.paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            xPoints.add(xPoint)
            xPoints.add(XPoint(xHelper(mEnd), xHelper(mEnd), strokeWidth, newEventType))
            return xPoints
        } else if (mStart == beginTime && history.eventType is YardMoves) {
            val xPoint = XPoint(
                xHelper(mStart), xHelper(mEnd), strokeWidth,
                newEventType
            )
            xPoint.paintColor = personalConveyanceYardMovesColor
            xPoint.paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            xPoints.add(xPoint)
            xPoints.add(XPoint(xHelper(mEnd), xHelper(mEnd), strokeWidth, newEventType))
            return xPoints
        } else if (history.eventType !is PersonalConveyance && history.eventType !is YardMoves) {
            xPoints.add(XPoint(xHelper(mStart), xHelper(mEnd), strokeWidth, newEventType))
        }
        return xPoints
    }

    /**
     * Adds a dashed piece for every personal conveyance span and then every yard moves span of the
     * history. For each span overlapping start to end, it also adds the solid piece from start up
     * to the span and moves start past the span. Returns the moved start, which the caller uses to
     * begin its next piece.
     */
    fun calculateXForPuAndYm(
        history: DriverHistory, xPoints: ArrayList<XPoint>,
        start: RDateTime, end: RDateTime, strokeWidth: Float
    ): RDateTime {
        var start = start
        var end = end

        for (i in 0 until history.personalConveyanceSpanList.size) {
            val span = history.personalConveyanceSpanList[i]
            val xPoint = XPoint(xHelper(span.start), xHelper(span.end), strokeWidth)
            xPoint.paintColor = personalConveyanceYardMovesColor
            xPoint.paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            xPoints.add(xPoint)
            // end is raised to at least start, so the interval built below never ends before it
            // starts.
            end = listOf(start, end).maxOf { it }
            if (span.overlaps(KotlinxInterval(start, end)) && start <= listOf(span.start, start).maxOf { it }) {
                xPoints.add(XPoint(xHelper(start), xHelper(span.start), strokeWidth))
                start = span.end
            }
        }
        for (i in 0 until history.yardMovesSpanList.size) {
            val span = history.yardMovesSpanList[i]
            val xPoint = XPoint(xHelper(span.start), xHelper(span.end), strokeWidth)
            xPoint.paintColor = personalConveyanceYardMovesColor
            xPoint.paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            xPoints.add(xPoint)
            end = listOf(start, end).maxOf { it }
            if (span.overlaps(KotlinxInterval(start, end)) && start <= listOf(span.start, start).maxOf { it }) {
                xPoints.add(XPoint(xHelper(start), xHelper(span.start), strokeWidth))
                start = span.end
            }
        }
        return start
    }

    /**
     * Handles one touch-down or move while the handles are shown. With no handle being dragged yet
     * it only picks the nearer one. Otherwise it moves that handle by the finger's travel since
     * prevTs, snaps it, keeps both handles inside the day and at least one increment apart, and
     * reports the new pair to the listener.
     */
    fun doingDragging(locX: Float) {
        // Both the driver's preference and the account property must allow editing.
        if (!userPrefs.isDriverEditingEnabled || !acctPropUtils.driverEditingEnabled) {
            return
        }

        // A handle outside the drawn day counts as infinitely far away, so it cannot be picked.
        val distanceToLeftHandle = if (leftHandleTs < beginTime) Double.MAX_VALUE else abs(
            (locX - xHelper(leftHandleTs)).toDouble()
        )
        val distanceToRightHandle = if (rightHandleTs > endTime) Double.MAX_VALUE else abs(
            (locX - xHelper(rightHandleTs)).toDouble()
        )

        // With both handles off the chart the touch is ignored, and prevTs is not updated.
        if (distanceToLeftHandle == java.lang.Double.MAX_VALUE && distanceToRightHandle == java.lang.Double.MAX_VALUE) return

        val now = timeHelper(locX)
        val delta = now.innerInstant.toEpochMilliseconds() - prevTs.innerInstant.toEpochMilliseconds()

        // Both dragging flags are cleared on ACTION_UP, so these branches run only for moves after
        // a touch-down has picked a handle.
        if (isDraggingLeftHandle) {
            val movedLeft = (leftHandleTs as KotlinxDateTime).plus(delta, DateTimeUnit.MILLISECOND)
            leftHandleTs = movedLeft
            leftHandleTs = adjustForDragIncrement(movedLeft)
        } else if (isDraggingRightHandle) {
            val movedRight = (rightHandleTs as KotlinxDateTime).plus(delta, DateTimeUnit.MILLISECOND)
            rightHandleTs = movedRight
            // A non-editable right handle jumps to the end of the first driving event that starts
            // after the handle or ends after the finger. With no such event it jumps to endTime.
            rightHandleTs = if (rightHandleEditable) {
                adjustForDragIncrement(movedRight)
            } else {
                // snap the right handle to each driving range.
                listOfDrivingEvents.find {
                    it.eventTime > rightHandleTs || it.endTimestamp > now
                }?.endTimestamp ?: endTime
            }
        } else if (distanceToLeftHandle < distanceToRightHandle || distanceToLeftHandle == distanceToRightHandle && leftHandleTs > now) {
            isDraggingLeftHandle = true
            isDraggingRightHandle = false
        } else if (distanceToLeftHandle > distanceToRightHandle || distanceToLeftHandle == distanceToRightHandle && rightHandleTs < now) {
            isDraggingRightHandle = true
            isDraggingLeftHandle = false
        }

        // What follows keeps both handles inside the drawn day with at least one edit increment
        // between them. With a 15 minute increment, the left handle stays at or before endTime
        // minus 15 minutes and the right one at or after beginTime plus 15 minutes.
        val increment = userSession.userPrefs.gridViewEditIncrementMin.toLong()
        val incrementDuration = KotlinxDuration(increment * 60, 0L)

        if (isDraggingLeftHandle) {
            leftHandleTs = listOf(leftHandleTs, beginTime).maxOf { it }
            leftHandleTs = listOf(leftHandleTs, (endTime as KotlinxDateTime).minus(incrementDuration)).minOf { it }
        }

        if (isDraggingRightHandle) {
            rightHandleTs = listOf(rightHandleTs, endTime).minOf { it }
            rightHandleTs = listOf(rightHandleTs, beginTime.plus(incrementDuration)).maxOf { it }
        }

        // Dragging the left handle pushes the right one ahead of it. With the left handle at
        // 10:50, the right at 10:45 and a 15 minute increment, right moves to 11:05, or to the
        // next driving end when it is not editable.
        if (isDraggingLeftHandle) {
            rightHandleTs = listOf(rightHandleTs, (leftHandleTs as KotlinxDateTime).plus(incrementDuration)).maxOf { it }
            if (!rightHandleEditable) {
                // snap the right handle to each driving range.
                val alignedEndTimestamp = listOfDrivingEvents.find {
                    it.eventTime > rightHandleTs || it.endTimestamp > leftHandleTs
                }?.endTimestamp ?: endTime
                rightHandleTs = alignedEndTimestamp
            }

            leftHandleTs = listOf(rightHandleTs, leftHandleTs).minOf { it }
        }

        // Dragging the right handle pulls the left one back so it stays at least one increment
        // earlier.
        if (isDraggingRightHandle) {
            leftHandleTs = listOf(leftHandleTs, (rightHandleTs as KotlinxDateTime).minus(incrementDuration)).minOf { it }
        }

        // Stored only after a step is processed, so the next event's delta is measured from this
        // finger position.
        prevTs = now

        gridViewListener?.onEditingHandlesChanged(isShowHandles, leftHandleTs, rightHandleTs)

        invalidate()
    }

    /**
     * Maps a tap to a listener callback. Inside the chart rows and before endTime, it selects the
     * first drawn event whose time range strictly contains the tapped time. Between endTime and
     * the end of the day it asks for a new current event. Elsewhere it opens the editor when the
     * tap hits the Edit button drawn by onDraw.
     */
    fun doingSelection(xPt: Float, yPt: Float) {
        val time = timeHelper(xPt)
        if (yPt in chartTop..chartTop + chartHeight && beginTime < time) {
            if (time < endTime) {
                for (history in drawHistoryList) {
                    // Events at the epoch or with a non-positive id cannot be selected, and a tap
                    // exactly on an event boundary selects nothing.
                    if (!(history.eventTime as KotlinxDateTime).isEqual(RDateTime.EPOCH) && history.id > 0 && history.eventTime < time && time < history.endTimestamp) {
                        // Notify listener about new history record selected
                        gridViewListener?.onSelectedHistoryChanged(history)
                        return
                    }
                }
            } else if (time < daily.toEndOfDay()) {
                gridViewListener?.onCreatingCurrentEvent()
            }
            // Taps within the chart rows after the start of the day end here; the Edit button lies
            // above chartTop.
            return
        }

        // See edit button in the middle top
        if (editBtnRect.contains(xPt, yPt)) {
            // Display edit activity for last selection history
            val selectedHistory = gridViewListener?.getSelectedHistory()
            if (selectedHistory != null) {
                gridViewListener?.onEditingHistory(selectedHistory)
            }
        }
    }

    /**
     * Writes the event's number centered under the x of its start, one and a half text sizes below
     * the chart. textBounds.top is negative, so the offset lifts the number by half a glyph
     * height.
     */
    fun drawEventNumberAtBottom(canvas: Canvas, history: DriverHistory, pos: Int) {
        if (omitEventNumbersAtBottom) {
            return
        }

        val segColor = context.getColor(R.color.chartTextColor)
        paint.color = segColor
        val strNum = pos.toString()
        paint.textSize = textSizeMedium
        val sz = paint.measureText(strNum)
        val offset = textBounds.top / 2.0f

        val xStart = xHelper(history.eventTime) - sz / 2
        // Number is centered below the start of the event
        canvas.drawText(strNum, xStart, chartBottom + offset + 1.5f * textSizeMedium, paint)
    }

    /**
     * Draws one status line from start to end on eventType's row. It first clamps the range to the
     * drawn day and cuts it into pieces with calculateX. colorAlphaPercentage is used directly as
     * the 0 to 255 alpha channel, so 255 is opaque and ALPHA_LEVEL_FOR_TRANSARENCY dims the line.
     */
    fun drawHorSegment(
        history: DriverHistory,
        canvas: Canvas,
        start: RDateTime,
        end: RDateTime,
        eventType: REventType,
        color: Int,
        colorAlphaPercentage: Int
    ) {
        val beginStart = if (start < beginTime) {
            beginTime
        } else {
            start
        }
        val finalEnd = if (end > endTime) {
            endTime
        } else {
            end
        }

        val xPoints = calculateX(history, beginStart, finalEnd)
        // ExcludeDriveTime events are drawn gray unless they are being omitted, in which case they
        // take the caller's color.
        val segColor = if (eventType is ExcludeDriveTime && !omitExcludeDriveTimeEvents) {
            excludeDriveTimeColor
        } else {
            color
        }

        val y = yHelper(eventType)
        for (xp in xPoints) {
            val newEventType = xp.newEventType
            val xStart = xp.start
            // A piece tagged with another event type is drawn on that type's row and joined by a
            // vertical connector at its start time.
            val yStart = if (newEventType != null && eventType != newEventType) {
                // Draw vertical line to the event type change section
                val startTime = timeHelper(xStart)
                drawVerSeg(
                    canvas,
                    startTime,
                    eventType,
                    xp.newEventType!!,
                    segColor,
                    xp.strokeWidth,
                    colorAlphaPercentage,
                    xp.paintPathEffect
                )
                yHelper(xp.newEventType!!)
            } else {
                y
            }

            val path = Path()
            path.moveTo(xStart, yStart)
            // The control point equals the start point, so the quad curve draws a straight
            // horizontal line.
            path.quadTo(xStart, yStart, xp.end, yStart)
            val paintColor = xp.paintColor ?: segColor
            paint.color = Color.argb(
                colorAlphaPercentage,
                Color.red(paintColor),
                Color.green(paintColor),
                Color.blue(paintColor)
            )
            paint.pathEffect = xp.paintPathEffect
            paint.strokeWidth = xp.strokeWidth
            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
        }
        // Resets the shared paint to fill style, so later text and rectangles are filled rather
        // than outlined.
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws the status line for each event in drawHistoryList in order. Duty-status events get
     * their number, duration labels, a vertical connector from the previous row, the horizontal
     * line with handle dimming, violation ranges, and in debug mode reset and completion markers.
     * Active internal, agricultural-operations and state-of-emergency events get a vertical remark
     * line instead. lastEventType carries the previous row between iterations, and alpha carries
     * the dimming state between the handles.
     */
    fun drawHosLineOnChart(
        canvas: Canvas
    ) {
        var dutyStatus = 0
        var alpha = 255
        // event type of the last status before the start of the day
        val lastTimeStatusIndex = hosList.getPrevStatus(beginTime)
        val lastTimeStatus = hosList[lastTimeStatusIndex]
        var lastEventType =
            lastTimeStatus.eventType.adjustDutyForNonCdlShortHaulExemption(
                lastTimeStatus.driverCalc.exceptions,
                lastTimeStatus.driverCalc.operatingZone,
                !acctPropUtils.isShortHaulLoggingDisabled
            )
        vbusConnectionMarkerCoordinates.clear()
        for ((indexDraw, draw) in drawHistoryList.withIndex()) {
            // With omitted excluded drive time, ED events after the first position are skipped.
            // Their time is covered by extending the preceding event's endDate.
            if (omitExcludeDriveTimeEvents && indexDraw > 0 && draw.eventType is ExcludeDriveTime) {
                // Skip ED event
                continue
            }
            // The counter grows for active events and for events where getActiveParentHistory
            // returns null. It grows before the skip below, so skipped events can still use up a
            // number.
            if (draw.recordStatus == RecordStatus.Active || userSession.rHosAlg.getActiveParentHistory(
                    draw
                ) == null
            ) {
                dutyStatus++
            }
            // Events other than active internal, agricultural-operations and state-of-emergency
            // events are drawn as duty status. Of those, inactive ones and non-duty-status types
            // are skipped.
            if ((draw.eventType !is Internal && draw.eventType !is AgriculturalOperations && draw.eventType !is StateOfEmergency) || draw.recordStatus != RecordStatus.Active) {
                if (draw.recordStatus.isNotActive || !draw.eventType.isDutyStatusType || draw.eventType is AgriculturalOperations) {
                    continue
                }

                drawEventNumberAtBottom(canvas, draw, dutyStatus)

                // The drawn type is adjusted for the non-CDL short-haul exemption, so it can
                // differ from draw.eventType and put the event on another row.
                var timeViolatedOrWithActivePersonalConveyance =
                    draw.eventType.adjustDutyForNonCdlShortHaulExemption(
                        draw.driverCalc.exceptions,
                        draw.driverCalc.operatingZone,
                        !acctPropUtils.isShortHaulLoggingDisabled
                    )

                // If next events are ED, use the last ED endTime
                val nextEvents = drawHistoryList.slice(indexDraw + 1 until drawHistoryList.size).filter {
                    it.recordStatus.isActive && it.eventType.isDutyStatusType && it.eventType !is AgriculturalOperations
                }

                // Only ED events directly following this one count, because takeWhile stops at the
                // first later duty-status event that is not ED. With ED omitted, an Off Duty event
                // followed by two ED events is drawn to the second ED's end.
                val lastEDEvent = nextEvents.takeWhile { it.eventType is ExcludeDriveTime }.lastOrNull()

                val endDate =
                    if (omitExcludeDriveTimeEvents && lastEDEvent != null)
                        lastEDEvent.endTimestamp
                    else
                        draw.endTimestamp

                // With no-log-operation spans, the duration labels are split at the span edges.
                // The part inside a span is labeled on the adjusted type's row and the part
                // outside on the event's own row, matching the rows calculateX chooses.
                if (!draw.noLogOperationSpanList.isEmpty()) {
                    val lastEventTime = draw.eventTime
                    val spans = draw.noLogOperationSpanList.filter { span -> KotlinxInterval(lastEventTime, listOf(lastEventTime, endDate).maxOf { it }).overlaps(span) }
                    val adjustedEventType = timeViolatedOrWithActivePersonalConveyance

                    var startEventTime = lastEventTime
                    for (span in spans) {
                        if (span.contains(startEventTime)) {
                            if (!span.contains(endDate)) {
                                drawTimeAboveSegment(canvas, draw, startEventTime, span.end, adjustedEventType)
                                startEventTime = span.end
                                timeViolatedOrWithActivePersonalConveyance = draw.eventType
                            }
                        } else if (span.contains(endDate)) {
                            drawTimeAboveSegment(canvas, draw, startEventTime, span.start, draw.eventType)
                            startEventTime = span.start
                            timeViolatedOrWithActivePersonalConveyance = adjustedEventType
                        }
                    }
                    drawTimeAboveSegment(
                        canvas,
                        draw,
                        startEventTime,
                        endDate,
                        timeViolatedOrWithActivePersonalConveyance
                    )
                    // Restored so the connector and horizontal line below use the adjusted type.
                    timeViolatedOrWithActivePersonalConveyance = adjustedEventType
                } else {
                    drawTimeAboveSegment(
                        canvas,
                        draw,
                        draw.eventTime,
                        endDate,
                        timeViolatedOrWithActivePersonalConveyance
                    )
                }

                paint.strokeWidth = lineStrokeWidth
                // An event that starts inside one of its agriculture spans gets no vertical
                // connector.
                val isAgriculturalOperations = draw.isAgricultureException && draw.agricultureSpans.any { it.contains(draw.eventTime) }

                // The connector is drawn only when the row changes. It is thicker when the event
                // starts in a vehicle-bus span, and dashed in the personal conveyance or yard
                // moves color when it starts in one of those spans.
                if (lastEventType != timeViolatedOrWithActivePersonalConveyance && !isAgriculturalOperations) {
                    val verSegLineStrokeWidth =
                        if (draw.isWithinVbusConnectionSpans(draw.eventTime)) {
                            lineStrokeWidthOnVbusConnected
                        } else {
                            lineStrokeWidth
                        }

                    var pathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
                    val color =
                        if (draw.personalConveyanceSpanList.any { span -> span.contains(draw.eventTime) }) {
                            pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                            personalConveyanceYardMovesColor
                        } else if (draw.yardMovesSpanList.any { span -> span.contains(draw.eventTime) }) {
                            pathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
                            personalConveyanceYardMovesColor
                        } else {
                            primaryColorDark
                        }
                    drawVerSeg(
                        canvas,
                        draw.eventTime,
                        lastEventType,
                        timeViolatedOrWithActivePersonalConveyance,
                        color,
                        verSegLineStrokeWidth,
                        alpha,
                        pathEffect
                    )
                }

                // A handle falls inside this event when it lies after the event start and at or
                // before its end.
                var isAfterLeftHandle = false
                var isAfterRightHandle = false
                if (draw.eventTime < leftHandleTs && leftHandleTs <= endDate) {
                    isAfterLeftHandle = true
                }
                if (draw.eventTime < rightHandleTs && rightHandleTs <= endDate) {
                    isAfterRightHandle = true
                }

                // While handles are shown, the part before the left handle is opaque and the rest
                // is dimmed until the part after the right handle, which restores alpha to 255.
                // When the left handle lies before the start of the day, any event ending by the
                // right handle is dimmed whole.
                if (isShowHandles) {
                    if (isAfterLeftHandle) {
                        drawHorSegment(
                            draw,
                            canvas,
                            draw.eventTime,
                            leftHandleTs,
                            timeViolatedOrWithActivePersonalConveyance,
                            primaryColorDark,
                            255
                        )
                        alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                    } else if (leftHandleTs < beginTime && endDate <= rightHandleTs) {
                        alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                    }
                }

                drawHorSegment(
                    draw,
                    canvas,
                    draw.eventTime,
                    endDate,
                    timeViolatedOrWithActivePersonalConveyance,
                    primaryColorDark,
                    alpha
                )

                // For a Canadian operating zone only violations timestamped within the day are
                // drawn; elsewhere all of the event's violations are drawn.
                val beginInstant = daily.toStartOfDay().innerInstant
                val endInstant = daily.toEndOfDay().innerInstant
                val violations = if (userPrefs.operatingZone.isCanada()) draw.violations.filter {
                    val instant = (it.timestamp as KotlinxDateTime).innerInstant
                    instant >= beginInstant && instant <= endInstant
                } else draw.violations

                val violationSz = violations.size

                val drawViolations = violations.toList()

                for (vIndex in 0 until violationSz) {
                    val v = drawViolations[vIndex]
                    // All but the last violation run until the next violation's timestamp;
                    // the last one runs to the end of the event.
                    val start =
                        if (vIndex < violationSz - 1) drawViolations[vIndex + 1].timestamp else draw.endTimestamp
                    val trClr = if (omitViolations) {
                        primaryColorDark
                    } else {
                        when (v.drivingRuleType.country) {
                            RCountry.Canada -> violationColorCanada
                            else -> violationColorUsa
                        }
                    }

                    // Violation ranges use the event's own type for the row, not the adjusted
                    // type, and take the current handle dimming through alpha.
                    drawHorSegment(
                        draw,
                        canvas,
                        v.timestamp,
                        start,
                        draw.eventType,
                        trClr,
                        alpha
                    )
                }

                // When a no-log span ends exactly at the event's end, the next connector starts
                // from the adjusted row, because the event's last part was drawn there.
                if (draw.noLogOperationSpanList.any { draw.endTimestamp == it.end }) {
                    lastEventType = timeViolatedOrWithActivePersonalConveyance
                } else {
                    lastEventType = draw.eventType
                }

                // Break reset line
                if (isDebug && draw.driverCalc.breakResetTs != null && draw.driverCalc.breakResetTs!! >= beginTime && endTime >= draw.driverCalc.breakResetTs!!) {
                    // The debug markers draw a full-height line at the reset time with a labeled
                    // circle at the top edge. Each is drawn only when its time lies from beginTime
                    // to endTime.
                    paint.color = resetBreakColor
                    paint.strokeWidth = resetStrokeWidth
                    val hardXpos = xHelper(draw.driverCalc.breakResetTs!!)
                    canvas.drawLine(
                        hardXpos,
                        chartTop,
                        hardXpos,
                        chartTop + chartHeight,
                        paint
                    )
                    paint.textSize = textSizeMedium
                    canvas.drawCircle(
                        hardXpos,
                        chartTop + textBounds.top / 2,
                        paint.measureText("B") / 1.2f,
                        paint
                    )
                    paint.color = Color.BLACK
                    canvas.drawText(
                        "B", hardXpos - paint.measureText("B") / 2,
                        chartTop, paint
                    )
                }

                if (isDebug && draw.driverCalc.shiftResetTs != null && draw.driverCalc.shiftResetTs!! >= beginTime && endTime >= draw.driverCalc.shiftResetTs!!) {
                    paint.color = resetShiftColor
                    paint.strokeWidth = resetStrokeWidth
                    val resetXpos = xHelper(draw.driverCalc.shiftResetTs!!)
                    canvas.drawLine(
                        resetXpos,
                        chartTop,
                        resetXpos,
                        chartTop + chartHeight,
                        paint
                    )
                    paint.textSize = textSizeMedium
                    // The shift reset circle is labeled with the whole hours of the shift reset
                    // limit for the cargo, cycle and exceptions.
                    val limit = getDriveLimits(userPrefs.cargo, draw.driverCalc.cycle)
                        .getShiftResetLimit(userSession.rHosAlg, draw.driverCalc.exceptions, draw.eventTime)
                        .standardHours.toString()
                    canvas.drawCircle(
                        resetXpos,
                        chartTop + textBounds.top / 2,
                        paint.measureText(limit) / 1.2f,
                        paint
                    )
                    paint.color = Color.BLACK
                    canvas.drawText(
                        limit,
                        resetXpos - paint.measureText(limit) / 2,
                        chartTop,
                        paint
                    )
                }

                // Cycle reset line is hidden for non-standard cycles and the oil well service permit,
                // unless USA oil field operations or the Canadian 14 day fertilizer exception apply
                val nonStandardCycles = setOf(RCycle.Alberta, RCycle.BritishColumbia, RCycle.Mexico, RCycle.NorthDakota70hr7days)

                // Country and exceptions come from the day's drivingRuleUtil, while the cycle is
                // the one calculated for this event.
                val exceptions = drivingRuleUtil.exceptions
                val cycle = draw.driverCalc.cycle
                val displayCycleResetTime = drivingRuleUtil.country == RCountry.USA && exceptions.contains(RHosException.OilFieldOperations) ||
                        drivingRuleUtil.country == RCountry.Canada && exceptions.contains(RHosException.Can14DayFertilizer) ||
                        !(cycle in nonStandardCycles ||
                        (drivingRuleUtil.country == RCountry.Canada && exceptions.contains(RHosException.CanOilWellServicePermit)))

                if (displayCycleResetTime && draw.driverCalc.cycleResetTs != null && draw.driverCalc.cycleResetTs!! >= beginTime && endTime >= draw.driverCalc.cycleResetTs!!) {
                    paint.color = resetCycleColor
                    paint.strokeWidth = resetStrokeWidth
                    val cycleCompXpos = xHelper(draw.driverCalc.cycleResetTs!!)
                    canvas.drawLine(
                        cycleCompXpos, chartTop,
                        cycleCompXpos, chartTop + chartHeight, paint
                    )
                    paint.textSize = textSizeMedium
                    val limit = getDriveLimits(userPrefs.cargo, draw.driverCalc.cycle)
                        .getCycleResetLimit(draw.driverCalc.exceptions)
                        .standardHours.toString()
                    canvas.drawCircle(
                        cycleCompXpos,
                        chartTop + textBounds.top / 2,
                        paint.measureText(limit) / 1.2f,
                        paint
                    )
                    paint.color = Color.WHITE
                    canvas.drawText(
                        limit,
                        cycleCompXpos - paint.measureText(limit) / 2,
                        chartTop,
                        paint
                    )
                }

                paint.strokeWidth = lineStrokeWidth

                // Cycle completion point
                if (isDebug) {
                    // CC marks a cycle completion point with a line from mid-chart down to a
                    // circle below the chart.
                    val rHosAlg = userSession.rHosAlg
                    val isCycleCompPoint = rHosAlg.isCycleCompPoint(draw, daily)
                    if (isCycleCompPoint && draw.eventTime >= beginTime && endTime >= draw.eventTime) {
                        paint.color = cycleCompPointColor
                        paint.strokeWidth = resetStrokeWidth
                        paint.textSize = textSizeMedium
                        val radius = paint.measureText("CC") / 1.2f
                        val x = xHelper(draw.eventTime)
                        val y = chartHeight + chartTop + textBounds.height() * 3f
                        canvas.drawLine(
                            x, chartHeight / 2f + chartTop,
                            x, y, paint
                        )
                        canvas.drawCircle(
                            x,
                            y + textBounds.top / 2,
                            radius,
                            paint
                        )
                        paint.color = Color.WHITE
                        canvas.drawText(
                            "CC",
                            x - paint.measureText("CC") / 2f,
                            y,
                            paint
                        )
                    }
                }

                // S marks a shift completion point. The break completion check below runs only
                // when this event is not one.
                if (isDebug && userSession.rHosAlg.isShiftCompPoint(draw, daily)) {
                    if (draw.eventTime >= beginTime && endTime >= draw.eventTime) {
                        paint.color = resetShiftColor
                        paint.textSize = textSizeMedium
                        paint.strokeWidth = resetStrokeWidth
                        val x = xHelper(draw.eventTime)
                        canvas.drawLine(
                            x, chartHeight / 2f + chartTop,
                            x, chartTop + chartHeight, paint
                        )
                        val y = chartHeight + chartTop + textBounds.height()
                        canvas.drawCircle(
                            x, y,
                            paint.measureText("S") / 1.2f, paint
                        )
                        paint.color = Color.BLACK
                        canvas.drawText(
                            "S", x - paint.measureText("S") / 2f,
                            y + textBounds.height() / 2, paint
                        )
                    }
                }

                // Break completion point
                if (isDebug && !userSession.rHosAlg.isShiftCompPoint(draw, daily)) {
                    // BC marks a working event preceded by enough rest. Walking back from just
                    // before the index findHistoryBegin gives for the event time, it sums active,
                    // non-zero off duty, sleeper and waiting-at-site durations until another
                    // status is met. With a 30 minute break length, Off Duty for 20 minutes then
                    // Sleeper for 15 minutes before a Driving event gives 35 minutes, and the
                    // marker is drawn.
                    val rHosAlg = userSession.rHosAlg
                    val eventType = draw.eventType
                    val isBreakCompPoint = if (eventType !is OffDuty && eventType !is Sleeper && !eventType.isWaitingAtSite &&
                        eventType !is PersonalConveyance && !draw.isPersonalConveyance && !draw.isAgricultureException
                    ) {
                        val breakDuration = getDriveLimits(daily.cargo, daily.getCycle(rHosAlg.operatingZone.toRCountry())).breakLength
                        val lastEventInx = rHosAlg.hosList.findHistoryBegin(draw.eventTime).first

                        var duration = RDuration.ZERO
                        for (i in lastEventInx - 1 downTo 0) {
                            val event = rHosAlg.hosList[i]
                            if (event.calcDuration() != RDuration.ZERO && event.recordStatus == RecordStatus.Active) {
                                if (!(event.eventType is OffDuty || event.eventType is Sleeper || event.eventType.isWaitingAtSite)) {
                                    break
                                }
                                duration = duration.plus(KotlinxDuration(event.eventTime, event.endTimestamp))
                            }
                        }
                        !duration.isShorterThan(breakDuration)
                    } else {
                        false
                    }
                    if (isBreakCompPoint && draw.eventTime >= beginTime && endTime >= draw.eventTime) {
                        paint.color = Color.BLUE
                        val x = xHelper(draw.eventTime)
                        canvas.drawLine(
                            x, chartHeight / 2f + chartTop, x, chartTop + chartHeight,
                            paint
                        )
                        paint.textSize = textSizeMedium
                        val y = chartHeight + chartTop
                        canvas.drawCircle(
                            x,
                            y + textBounds.top / 2.0f,
                            paint.measureText("BC") / 1.2f,
                            paint
                        )
                        paint.color = Color.WHITE
                        canvas.drawText(
                            "BC",
                            x - paint.measureText("BC") / 2f,
                            chartHeight + chartTop,
                            paint
                        )
                    }
                }

                // After the right handle the line is redrawn opaque, and alpha goes back to 255
                // for the following events.
                if (isShowHandles && isAfterRightHandle) {
                    drawHorSegment(
                        draw,
                        canvas,
                        rightHandleTs,
                        endDate,
                        timeViolatedOrWithActivePersonalConveyance,
                        primaryColorDark,
                        255
                    )
                    alpha = 255
                }
            } else {
                // Draw vertical lines for active internal, agricultural and state of emergency events
                val isSelected = gridViewListener?.isSelected(draw) == true
                val xPos = xHelper(draw.eventTime)

                if (isSelected) {
                    paint.strokeWidth = lineStrokeWidth
                    paint.color = Color.GRAY
                    canvas.drawLine(xPos, yHelper(lastEventType), xPos, chartHeight + chartTop, paint)
                }

                paint.color = remarkColor
                paint.strokeWidth = remarkStrokeWidth
                // Remark lines run from the previous status row down to the chart bottom, so they
                // start at the line the driver was on at that moment.
                canvas.drawLine(xPos, yHelper(lastEventType), xPos, chartHeight + chartTop, paint)

                drawEventNumberAtBottom(canvas, draw, dutyStatus)

                // Connect and disconnect markers sit on the current status row at the event time.
                if (!omitVbusConnectionMarkers && (draw.eventType == VbusConnected || draw.eventType == VbusDisconnected)) {
                    vbusConnectionMarkerCoordinates.add(
                        Point(
                            xHelper(draw.eventTime).toInt(),
                            yHelper(lastEventType).toInt()
                        )
                    )
                }
            }
        }

        for (point in vbusConnectionMarkerCoordinates) {
            paint.color = circleMarkerColor
            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), CIRCLE_MARKER_DIAMETER, paint)
        }
    }

    /**
     * Draws one handle as a full-height line, plus a flag in the strip below the chart pointing
     * outward when editing is allowed. It also draws a time label box above the chart, left of the
     * left handle and right of the right one. Handles outside the drawn day, and a non-editable
     * right handle, are not drawn.
     */
    fun drawOneEditingHandle(
        canvas: Canvas,
        timestamp: RDateTime,
        start: Boolean
    ) {
        if (start && beginTime > timestamp || (!start && endTime < timestamp) || (!start && !rightHandleEditable)) {
            return
        }

        paint.strokeWidth = lineStrokeWidth
        paint.textSize = textSizeMedium
        paint.color = primaryColor

        val x = xHelper(timestamp)
        val time = (timestamp as KotlinxDateTime).toString("HH:mm")

        // Bound
        val txtBounds = Rect()
        paint.getTextBounds(time, 0, time.length, txtBounds)

        // The box is 1.2 times the label's right edge wide, and the text starts 0.1 of that width
        // from the line, leaving a margin on both sides.
        val textXPadding = txtBounds.right * 1.2f
        val caratSz = sliderHeight * .70f

        // top and bottom are the view's own edges in its parent, used here as drawing coordinates.
        canvas.drawLine(x, top.toFloat(), x, bottom.toFloat(), paint)

        if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) {
            // draw the drag marker directly at the line for left or right handle
            val sgn = if (start) -1f else 1f

            // The flag starts at the line's edge at chartBottom, slants outward by 70 percent of
            // the slider height, drops by the slider height, and closes back to the line.
            val path = Path()
            path.moveTo(x + paint.strokeWidth / 2, chartBottom)
            path.rLineTo(sgn * caratSz, sliderHeight * .25f)
            path.rLineTo(0f, sliderHeight)
            path.rLineTo(-sgn * caratSz, 0f)
            path.close()
            canvas.drawPath(path, paint)
        }

        canvas.drawRect(
            (if (start) x - textXPadding else x),
            top.toFloat(),
            (if (start) x else x + textXPadding),
            chartTop,
            paint
        )
        paint.color = Color.WHITE

        val tX = if (start) x - txtBounds.right * 1.1f else x + txtBounds.right * .1f
        canvas.drawText(
            time, tX, chartTop - (chartTop - top) / 2 - txtBounds.top / 2,
            paint
        )
    }

    /**
     * Writes an H:MM duration label centered above eventType's row. The range is clamped to the
     * drawn day and the duration adjusted for the agriculture exception. The label is skipped when
     * it would not fit inside the line or the duration is zero; 1 hour 5 minutes prints as 1:05.
     */
    fun drawTimeAboveSegment(
        canvas: Canvas,
        history: DriverHistory,
        start: RDateTime,
        end: RDateTime,
        eventType: REventType
    ) {
        val textSize = textSizeSmall + 3
        paint.textSize = textSize

        val formatter = PeriodFormatterBuilder().apply {
            printZeroAlways()
            appendHours()
            appendSeparator(":")
            printZeroAlways()
            minimumPrintedDigits(2)
            appendMinutes()
        }.toFormatter()

        val mStart = if (start < beginTime) {
            beginTime
        } else {
            start
        }
        val mEnd = if (endTime < end) endTime else end

        val adjustedDuration = history.adjustDurationForAgricultureException(
            KotlinxInterval(mStart, mEnd)
        )
        val time = formatter.print(adjustedDuration.toPeriod())
        // Drawing the actual duration time above the hos lines on chart
        val hosLineWidth = xHelper(mEnd) - xHelper(mStart)

        // We need to draw a legend only in case if text will fit into line
        if (paint.measureText(time) < hosLineWidth &&
            adjustedDuration.isLongerThan(RDuration.ZERO)
        ) {
            val x = (xHelper(mStart) + xHelper(mEnd)) / 2 - paint.measureText(time) / 2
            // textBounds.top is negative, so this lifts the baseline a quarter of a glyph height
            // above the line.
            val y = yHelper(eventType) + textBounds.top / 4
            paint.color = primaryColorDark
            canvas.drawText(time, x, y, paint)
        }
    }

    /**
     * Draws a vertical line at time from eventTypeStart's row to eventTypeEnd's row, using
     * colorAlphaPercentage as the 0 to 255 alpha. It then leaves the paint in fill style for later
     * text.
     */
    fun drawVerSeg(
        canvas: Canvas,
        time: RDateTime,
        eventTypeStart: REventType,
        eventTypeEnd: REventType,
        color: Int,
        strokeWidth: Float,
        colorAlphaPercentage: Int,
        pathEffect: DashPathEffect?
    ) {
        val xpos = xHelper(time)
        val path = Path()
        path.moveTo(xpos, yHelper(eventTypeStart))
        path.lineTo(xpos, yHelper(eventTypeEnd))
        val pathColor =
            Color.argb(
                colorAlphaPercentage,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        paint.color = pathColor
        paint.pathEffect = pathEffect
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
    }

    /**
     * @param size base size to return in raw pixel size
     * @return correctly scaled pixel size
     */
    fun getActualSize(size: Float): Float {
        // With density 2.625 a size of 4 becomes 10.5 pixels; without auto adjustment sizes are
        // returned unchanged.
        return if (autoAdjustStrokeAndTextSizes) {
            val scale = resources.displayMetrics.density
            size * scale
        } else size
    }

    fun getEndTime(): RDateTime {
        return endTime
    }

    fun getGridViewListener(): IGridViewListener? {
        return gridViewListener
    }

    fun getLeftHandleTs(): RDateTime {
        return leftHandleTs
    }

    fun getListOfDrivingEvents(): List<DriverHistory> {
        return listOfDrivingEvents
    }

    fun getRightHandleTs(): RDateTime {
        return rightHandleTs
    }

    /**
     * Callbacks the grid uses to report taps and handle drags and to ask what is selected. Without
     * a listener, onTouchEvent passes touches to the superclass.
     */
    interface IGridViewListener {

        /**
         * Read by onDraw to shade the selected event, and by doingSelection for the Edit button.
         */
        fun getSelectedHistory(): IDriverHistory?

        /** Whether [history] is the event drawn as selected; by default the listener's selection. */
        fun isSelected(history: IDriverHistory): Boolean = getSelectedHistory() == history

        /**
         * Called for a tap in the chart between endTime and the end of the day.
         */
        fun onCreatingCurrentEvent()

        /**
         * Called after every processed drag step with the clamped handle times.
         */
        fun onEditingHandlesChanged(
            showHandles: Boolean,
            leftHandleTs: RDateTime,
            rightHandleTs: RDateTime
        )

        fun onEditingHistory(history: IDriverHistory)

        fun onSelectedHistoryChanged(history: IDriverHistory?)
    }

    /**
     * Each pass first reads debug mode and decides between four and five rows, because yHelper and
     * the labels depend on isOilFieldException.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        isDebug = devicePrefs.isDebugMode()

        val country = userPrefs.country
        // The five-row layout is used when the user enables the fifth line and the rules are USA
        // oil field operations, or when any active waiting-at-site event is drawn.
        val isOilFieldOperation = (userPrefs.isUse5thLineForException && drivingRuleUtil.isUsaOilFieldOperations()) ||
                drawHistoryList.any { it.eventType == WaitingAtSite && it.recordStatus == RecordStatus.Active }
        isOilFieldException = (isOilFieldOperation)

        historyLabels = if (isOilFieldException) {
            historyLabelsOilFieldServiceException
        } else {
            historyLabelsNoException
        }

        val hours = hoursCount
        val myPaint = paint

        myPaint.textSize = textSizeMedium
        myPaint.strokeWidth = outlineStrokeWidth
        myPaint.color = chartColor
        myPaint.strokeWidth = 0f
        // The chart color fills the whole rectangle first, then the white background drawn inset
        // by the outline width leaves a frame.
        canvas.drawRect(
            chartLeft,
            chartTop,
            chartRight,
            chartBottom,
            myPaint
        )
        myPaint.color = chartBackgroundColor
        // draw chart background (excluding border)
        myPaint.strokeWidth = 0f
        canvas.drawRect(
            chartLeft + outlineStrokeWidth,
            chartTop + outlineStrokeWidth,
            chartRight - outlineStrokeWidth,
            chartBottom - outlineStrokeWidth,
            myPaint
        )
        myPaint.color = chartColor
        myPaint.strokeWidth = interiorStrokeWidth
        // draw fixed horizontal lines
        for (i in 1 until historyLabels.size + 1) {
            // Lines run under each row, the last one at chartBottom. With four rows and a chart
            // 120 pixels high, they fall 30, 60, 90 and 120 pixels below chartTop.
            val y =
                chartTop + i * chartHeight / historyLabels.size
            canvas.drawLine(
                chartLeft,
                y,
                chartRight - interiorStrokeWidth,
                y,
                myPaint
            )
        }

        val lables24Hours = if (is24HoursFormat) {
            hourLabels24HoursFormat
        } else {
            hourLabels
        }
        var index = 0
        // Draws hours plus one labels, one at every hour boundary including the last, and a
        // vertical line at every boundary except the last.
        if (hours >= 0) {
            do {
                // draw hour labels above the chart
                val x =
                    chartLeft + index * chartWidth / hours
                val sz = myPaint.measureText(lables24Hours[index])

                myPaint.color = chartColor
                canvas.drawText(
                    lables24Hours[index], x - sz / 2,
                    chartTop - textSizeMedium / 4, myPaint
                )

                if (index < hours) {
                    // Draw one vertical line for every hour on graph
                    myPaint.color = chartColor
                    canvas.drawLine(
                        x,
                        chartTop,
                        x,
                        chartBottom,
                        myPaint
                    )
                }
                if (index == hours) {
                    break
                }
                ++index
            } while (true)
        }
        myPaint.color = chartColor

        // draw quarter hour tick marks, long ones on the half hours,
        // hanging from the top sections and rising from the two bottom lines
        run {
            // Ticks are a sixteenth of the chart height at odd quarters and twice that at even
            // quarters, which are the half and whole hours.
            val height = chartHeight / 4 * 0.25f
            val iBeatLength = 2.0f * height

            // Ticks hang from the top line of every row except the last two, and rise from the
            // bottom line and the line above it. With four rows they hang in OFF and SB and rise
            // in D and ON.
            for (i in 0..historyLabels.size - 3) {
                val y = chartTop + i * chartHeight / historyLabels.size

                for (quarter in 1 until hours * 4) {
                    val xx =
                        chartLeft + quarter * chartWidth / (hours * 4)
                    if (quarter % 2 == 1) {
                        canvas.drawLine(xx, y, xx, y + height, myPaint)
                    } else {
                        canvas.drawLine(
                            xx,
                            y,
                            xx,
                            y + iBeatLength,
                            myPaint
                        )
                    }
                }
            }

            for (i in 0..1) {
                val y = chartBottom - i * chartHeight / historyLabels.size

                for (quarter in 1 until hours * 4) {
                    val xx = chartLeft + quarter * chartWidth / (hours * 4)
                    myPaint.color = chartColor
                    if (quarter % 2 == 1) {
                        canvas.drawLine(xx, y, xx, y - height, myPaint)
                    } else {
                        canvas.drawLine(
                            xx,
                            y,
                            xx,
                            y - iBeatLength,
                            myPaint
                        )
                    }
                }
            }
        }

        // draw status text lines on left, with right padding
        myPaint.textSize = textSizeMedium
        myPaint.strokeWidth = outlineStrokeWidth
        myPaint.color = chartTextColor

        val hosScaleHeight = this.chartHeight / historyLabels.size

        for (index in historyLabels.indices) {
            val offset = (index + .75f) * hosScaleHeight
            // Labels end at chartLeft, with a third of a space as padding.
            val leftOffset = paint.measureText(historyLabels[index]) + myPaint.measureText(" ") / 3
            val xx = chartLeft - leftOffset
            canvas.drawText(
                historyLabels[index], xx,
                chartTop + offset, myPaint
            )
        }

        // print duty status totals on the right
        myPaint.color = context.getColor(R.color.chartTextColor)
        myPaint.textSize = textSizeMedium
        myPaint.strokeWidth = outlineStrokeWidth
        myPaint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val sectionHeight = this.chartHeight / historyLabels.size

        val precision = if (isDisplayTimeWithSeconds) RPrecision.SECOND else RPrecision.MINUTE
        // Row totals start from the algorithm's sums over the drawn range and are then shifted for
        // excluded drive time and no-log-operation spans.
        val hosSum = userSession.rHosAlg.calcHosSum(beginTime, endTime, precision)

        var excludeDriveTime = RDuration.ZERO

        // Exclude drive time events are moved from off duty to driving when they are omitted

        val excludeDriveTimeEvents = drawHistoryList.filter { it.recordStatus.isActive && it.eventType is ExcludeDriveTime }
        // Sums the excluded drive time inside the drawn range at the same precision as hosSum.
        excludeDriveTimeEvents.forEach { excludeDriveTimeEvent ->
            var start = excludeDriveTimeEvent.eventTime.withPrecision(precision)
            if (start < beginTime) start = beginTime
            val end = (excludeDriveTimeEvent.endTimestamp.withPrecision(precision)).coerceAtMost(endTime)

            excludeDriveTime = excludeDriveTime.plus(KotlinxDuration(start, end))
        }

        var interval = RDuration.ZERO
        var personalConveyanceYm = RDuration.ZERO
        var agricultureException = RDuration.ZERO

        // For events with no-log-operation spans, the time outside the spans is moved between
        // totals. Driving time moves from on duty to driving, sleeper time from off duty to
        // sleeper berth, and waiting-at-site time from off duty to waiting. An 8 hour driving
        // event with a 2 hour span moves 6 hours.
        drawHistoryList.filter { it.recordStatus.isActive && it.noLogOperationSpanList.isNotEmpty() }.forEach { history ->

            var start = history.eventTime.withPrecision(precision)
            if (start < beginTime) start = beginTime
            val end = (history.endTimestamp.withPrecision(precision)).coerceAtMost(endTime)
            val rInterval = KotlinxInterval(start, end)

            val duration = if (history.noLogOperationSpanList.isEmpty()) rInterval.toRDuration()
            else if (history.noLogOperationSpanList.any { span -> span.contains(rInterval) }) RDuration.ZERO
            else {
                rInterval.toRDuration().minus(history.noLogOperationSpanList.fold(RDuration.ZERO) { sum, span ->
                    sum.plus(span.overlap(rInterval)?.toRDuration() ?: RDuration.ZERO)
                })
            }
            when {
                history.eventType is Driving -> interval = interval.plus(duration)
                history.eventType is Sleeper -> personalConveyanceYm = personalConveyanceYm.plus(duration)
                history.eventType.isWaitingAtSite -> agricultureException = agricultureException.plus(duration)
                else -> {}
            }
        }

        val offDutySum = hosSum.offDutyTime.minus(personalConveyanceYm).minus(agricultureException)
        val sbSum = hosSum.sleepTime.plus(personalConveyanceYm)
        val drivingSum = hosSum.driveTime.plus(interval)
        val onDutySum = hosSum.onDutyTime.minus(interval)
        val waitingTime = hosSum.waitingAtWellSiteTime.plus(agricultureException)

        val sampleText = if (isDisplayTimeWithSeconds) "00:00:00" else "00:00"
        // Only the first five characters are measured, so the bounds describe 00:00 even in
        // seconds mode.
        paint.getTextBounds(sampleText, 0, 5, textBounds)
        val offset = textBounds.top / 2.0f

        // With ED omitted, off duty and driving show the algorithm's sums with the ED time moved
        // across, without the no-log adjustments above.
        val offDutySumByMin = if (omitExcludeDriveTimeEvents) {
            hosSum.offDutyTime.minus(excludeDriveTime)
        } else offDutySum

        val drivingSumByMin = if (omitExcludeDriveTimeEvents) {
            hosSum.driveTime.plus(excludeDriveTime)
        } else drivingSum

        // Each total sits at the middle of its row, just right of chartRight, in the margin that
        // onMeasure reserved.
        canvas.drawText(" ${DateTimeUtil.format(offDutySumByMin, isDisplayTimeWithSeconds)}", chartRight, chartTop + 0.5f * sectionHeight - offset, paint)
        canvas.drawText(" ${DateTimeUtil.format(sbSum, isDisplayTimeWithSeconds)}", chartRight, chartTop + 1.5f * sectionHeight - offset, paint)
        canvas.drawText(" ${DateTimeUtil.format(drivingSumByMin, isDisplayTimeWithSeconds)}", chartRight, chartTop + 2.5f * sectionHeight - offset, paint)
        canvas.drawText(" ${DateTimeUtil.format(onDutySum, isDisplayTimeWithSeconds)}", chartRight, chartTop + 3.5f * sectionHeight - offset, paint)
        // The Wait at Site row is only drawn for the oil field exception
        val drawIndex: Float
        if (isOilFieldException) {
            canvas.drawText(
                " ${DateTimeUtil.format(waitingTime, isDisplayTimeWithSeconds)}",
                chartRight,
                chartTop + 4.5f * sectionHeight - offset,
                paint
            )
            drawIndex = 5f
        } else {
            drawIndex = 4f
        }

        // draw the line above the total
        val intervalHeight = chartTop + drawIndex * sectionHeight
        // The rule under the totals extends 20 pixels past the measured text, or 60 in seconds
        // mode for the longer text.
        val white = 20
        val seconds = 60   // support to show the stopTime with seconds
        canvas.drawLine(chartRight + 10, intervalHeight, chartRight + textBounds.right.toFloat() + if (isDisplayTimeWithSeconds) seconds else white, intervalHeight, paint)
        val yDuration = textBounds.top / 2.0f

        // The day total is written under the chart, below the rule.
        canvas.drawText(DateTimeUtil.format(hosSum.totalTime, isDisplayTimeWithSeconds), chartRight + 10, chartBottom + yDuration + 1.5f * textSizeMedium, paint)

        // While handles are shown, the range between them is shaded. Otherwise a selected
        // calculation-type event is shaded piece by piece, using the same pieces as its status
        // line, and an Edit button is placed above its middle.
        if (isShowHandles) {
            myPaint.color = selectionBackgroundColor
            myPaint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY
            canvas.drawRect(
                xHelper(
                    leftHandleTs
                ),
                chartTop,
                xHelper(rightHandleTs),
                chartTop + chartHeight,
                myPaint
            )
        } else if (gridViewListener != null) {
            val selected = gridViewListener!!.getSelectedHistory()
            if (selected != null) {
                // only for calculation type
                if (selected.isCalculationType) {
                    // clip selection background rect against day end time
                    val selectedStart = selected.eventTime
                    val selectedEnd = minOf(endTime, selected.endTimestamp)
                    myPaint.color = selectionBackgroundColor
                    myPaint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY

                    val xPoints = calculateX(selected as DriverHistory, selectedStart, selectedEnd)
                    for (history in xPoints) {
                        canvas.drawRect(
                            history.start,
                            chartTop,
                            history.end,
                            chartTop + chartHeight,
                            myPaint
                        )
                    }

                    // Draw label for edit button
                    if (selectedStart > RDateTime.EPOCH) {
                        // The button is centered on the middle of the selected range clipped to
                        // endTime, so an event from 08:00 to 10:00 centers it at 09:00.
                        val halfMillis = KotlinxDuration(selectedStart, selectedEnd).millis / 2
                        val x =
                            xHelper(
                                (selectedStart as KotlinxDateTime).plus(halfMillis, DateTimeUnit.MILLISECOND)
                            )

                        val editLabel = context.getString(R.string.edit)
                        val brdr = this.paint.measureText(editLabel) * 1.5f
                        myPaint.color = primaryColor
                        val halfButtonWidth = brdr * 0.75f
                        // Stored for doingSelection, which opens the editor for taps inside this
                        // rectangle.
                        editBtnRect = RectF(
                            x - halfButtonWidth,
                            chartTop - 2 * textSizeMedium,
                            x + halfButtonWidth,
                            chartTop
                        )
                        canvas.drawRect(editBtnRect, myPaint)
                        myPaint.color = Color.WHITE
                        myPaint.textSize = 1.5f * textSizeMedium
                        // Label should be in the middle
                        canvas.drawText(
                            editLabel,
                            x - brdr / 2,
                            chartTop - textSizeMedium / 3,
                            myPaint
                        )
                    }
                }
            }
        }

        // Draw HOS line
        drawHosLineOnChart(canvas)

        // Handles are drawn last so they sit over the status line. The line between them shows the
        // status being edited on its row, except for excluded drive time and remarks.
        if (isShowHandles) {
            drawOneEditingHandle(canvas, leftHandleTs, true)
            drawOneEditingHandle(canvas, rightHandleTs, false)
            if (editEventType != null && editEventType != ExcludeDriveTime && editEventType != Remark) {
                paint.strokeWidth = lineStrokeWidth
                paint.color = primaryColorDark
                paint.textSize = textSizeMedium
                val x1 = xHelper(leftHandleTs)
                val x2 = xHelper(rightHandleTs)
                val y = yHelper(editEventType!!)
                canvas.drawLine(x1, y, x2, y, paint)
            }
        }
    }

    /**
     * Takes the offered size, capped at 1000 by 200 under AT_MOST and defaulting to that when
     * unspecified, then derives every chart edge and scaled size from it. A 200 pixel high view
     * with handles shown, whose digit top is 12 pixels above the baseline, gets chartTop 30, a 50
     * pixel slider strip, chartBottom 150 and chartHeight 120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        val wMode = View.MeasureSpec.getMode(widthMeasureSpec)

        measuredWidth = if (wMode == View.MeasureSpec.AT_MOST) {
            Math.min(1000, measuredWidth)
        } else if (wMode == View.MeasureSpec.EXACTLY) {
            measuredWidth
        } else {
            // undefined
            1000
        }

        val hMode = View.MeasureSpec.getMode(heightMeasureSpec)

        measuredHeight = if (hMode == View.MeasureSpec.AT_MOST) {
            Math.min(200, measuredHeight)
        } else if (hMode == View.MeasureSpec.EXACTLY) {
            measuredHeight
        } else {
            // undefined
            200
        }

        setMeasuredDimension(measuredWidth, measuredHeight)

        sliderHeight = if (isShowHandles) .25f * measuredHeight else 0f

        textSizeMedium = if (autoAdjustStrokeAndTextSizes) {
            resources.getDimension(R.dimen.chartTextSize)
        } else {
            TEXT_SIZE
        }

        textSizeSmall = getActualSize(TEXT_SIZE_SMALL)

        val myPaint = paint

        myPaint.textSize = textSizeMedium
        // The left margin fits a two-letter row label with spaces, and the right margin fits a
        // total with spaces.
        chartLeft = myPaint.measureText("  DR  ")
        chartRight = measuredWidth - myPaint.measureText(if (isDisplayTimeWithSeconds) " 00:00:00 " else " 00:00 ")
        chartWidth = chartRight - chartLeft

        myPaint.getTextBounds("0", 0, 1, textBounds)
        // textBounds.top is negative, so chartTop lies two and a half digit heights below the top,
        // leaving room for the hour labels.
        chartTop = (textBounds.top * -2.5).toFloat()    // space for the hour labels above
        // The bottom margin is the slider strip or two digit heights, whichever is larger, and
        // holds the event numbers.
        chartBottom = measuredHeight - max(sliderHeight, textBounds.top * -2f)
        chartHeight = chartBottom - chartTop
        interiorStrokeWidth = getActualSize(INTERIOR_STROKE_WIDTH)
        lineStrokeWidth = getActualSize(LINE_STROKE_WIDTH)
        lineStrokeWidthOnVbusConnected = getActualSize(VBUS_CONNECTED_LINE_STROKE_WIDTH)
        outlineStrokeWidth = getActualSize(OUTLINE_STROKE_WIDTH)
        remarkStrokeWidth = getActualSize(REMARK_STROKE_WIDTH)
        resetStrokeWidth = getActualSize(RESET_STROKE_WIDTH)
        getActualSize(SELECTED_STROKE_WIDTH)
    }

    /**
     * Reads back the Bundle written by onSaveInstanceState, which the cast requires. A missing
     * handle time becomes the epoch.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle

        val superState = bundle.getParcelable<Parcelable>("superState")

        super.onRestoreInstanceState(superState)

        leftHandleTs = RDateTime(bundle.getLong("leftHandleTs", 0L))
        rightHandleTs = RDateTime(bundle.getLong("rightHandleTs", 0L))
        isShowHandles = bundle.getBoolean("isShowHandles", false)
    }

    /**
     * Saves the handle times as epoch milliseconds and whether the handles are shown, next to the
     * superclass state under superState.
     */
    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putParcelable("superState", super.onSaveInstanceState())
        state.putLong("leftHandleTs", (leftHandleTs as KotlinxDateTime).innerInstant.toEpochMilliseconds())
        state.putLong("rightHandleTs", (rightHandleTs as KotlinxDateTime).innerInstant.toEpochMilliseconds())
        state.putBoolean("isShowHandles", isShowHandles)

        return state
    }

    /**
     * Returns true for every touch once a listener is set, so the view keeps receiving the move
     * and up events of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gridViewListener == null) {
            return super.onTouchEvent(event)
        }

        val xPt = event.x
        val yPt = event.y
        // No need to handle multi-touch events
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (isShowHandles) {
                // Keeps parents such as a scrolling container from taking over the gesture while a
                // handle is dragged; released on ACTION_UP.
                parent.requestDisallowInterceptTouchEvent(true)
                doingDragging(xPt)
            } else {
                doingSelection(xPt, yPt)
            }

            MotionEvent.ACTION_MOVE -> if (isShowHandles) {
                doingDragging(xPt)
            } else {
                doingSelection(xPt, yPt)
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // Clearing both flags means the next touch-down picks a handle again instead of
                // moving the last one.
                isDraggingLeftHandle = false
                isDraggingRightHandle = false
                invalidate()
            }
        }
        return true
    }

    /**
     * Sets the session and the log date to draw
     *
     * @param userSession active UserSession
     * @param logDate   new operating date
     */
    operator fun set(userSession: UserSession, logDate: RLocalDate) {
        // Must run before drawing or touch handling. It loads the day's daily and builds its rule
        // helper. It sets beginTime to the start of day and endTime to now for an uncertified
        // current day, capped at the end of the day.
        this.userSession = userSession
        // get the daily of the log date
        daily = userSession.driverDailyCache.getDaily(logDate)

        drivingRuleUtil = DrivingRuleUtil(daily, userSession.userPrefs.country)

        beginTime = daily.toStartOfDay() as KotlinxDateTime
        endTime = if (daily.isCurrentDay() && !daily.certified) RDateTime.now() else daily.toEndOfDay()
        endTime = listOf(endTime, daily.toEndOfDay()).minOf { it }

        // All filter flags follow shouldShowExcludeDriveTimeViolation, and the first also turns on
        // when the account hides border-crossing remarks.
        val shouldShowExcludeDriveTimeViolation = userPrefs.isShowAllEvents || omitViolations

        drawHistoryList =
            hosList.getFilteredHistoryForDriver(
                beginTime,
                endTime,
                hideBorderCrossingRemarks || !shouldShowExcludeDriveTimeViolation,
                !shouldShowExcludeDriveTimeViolation,
                !shouldShowExcludeDriveTimeViolation,
                shouldShowExcludeDriveTimeViolation)

        // Snap targets for the non-editable right handle: active Driving events whose origin is
        // automatic or has code 4.
        listOfDrivingEvents =
            drawHistoryList.filter {
                it.recordStatus == RecordStatus.Active &&
                        (it.recordOrigin.isAuto || it.recordOrigin.code == 4) &&
                        it.eventType == Driving
            }
    }

    fun setEditEventType(editEventType: REventType?) {
        this.editEventType = editEventType
        invalidate()
    }

    /**
     * @param leftHandleTs custom start time
     * @param rightHandleTs   custom end time
     */
    fun setEditingHandles(
        showHandles: Boolean,
        leftHandleTs: RDateTime,
        rightHandleTs: RDateTime,
        rightHandleEditable: Boolean = true
    ) {
        // Sets the handles and their editability together, then shows or hides them, which redraws
        // and relayouts on a change.
        this.leftHandleTs = leftHandleTs
        this.rightHandleTs = rightHandleTs
        this.rightHandleEditable = rightHandleEditable
        setShowHandles(showHandles)
    }

    fun setGridViewListener(gridViewListener: IGridViewListener?) {
        this.gridViewListener = gridViewListener
    }

    fun setLeftHandleTs(leftHandleTs: RDateTime) {
        this.leftHandleTs = leftHandleTs
    }

    fun setListOfDrivingEvents(listOfDrivingEvents: List<DriverHistory>) {
        this.listOfDrivingEvents = listOfDrivingEvents
    }

    fun setRightHandleTs(rightHandleTs: RDateTime) {
        this.rightHandleTs = rightHandleTs
    }

    /**
     * A change requests layout because onMeasure sizes the slider strip from isShowHandles; every
     * call redraws.
     */
    fun setShowHandles(showHandles: Boolean) {
        if (isShowHandles != showHandles) {
            isShowHandles = showHandles
            requestLayout()
        }

        invalidate()
    }

    fun setupThemeColors() {
        primaryColor = AppUtils.getAttrColor(context, R.attr.colorGridHosLine)
        primaryColorDark = AppUtils.getAttrColor(context, R.attr.colorGridHosLineDark)
    }

    /**
     * Translate x position back to time. Input parameter needs to be between chartLeft and chartRight
     */
    fun timeHelper(xPos: Float): KotlinxDateTime {
        // Inverse of xHelper, without clamping. With chartLeft 50, chartWidth 960 and 24 hours, x
        // 530 gives beginTime plus 12 hours. hoursCount is the whole hours from beginTime to the
        // daily's end of day, so a day with a clock change spreads a different number of hours
        // over the width.
        val hours = hoursCount
        val millis =
            (hours * 60 * 60 * 1000f * (xPos - chartLeft) / chartWidth).toDouble()
        return beginTime.plus(RDuration(millis.toLong()))
    }

    // Calculates the total hours that the user will see on the chart
    private val hoursCount: Int get() = KotlinxDuration(beginTime, daily.toEndOfDay()).standardHours.toInt()

    /**
     * Builds 12-hour labels for each hour boundary from 0 to hoursCount: M at midnight, N at noon,
     * otherwise the hour mod 12, so 13:00 reads 1.
     */
    private val hourLabels: MutableList<String>
        get() {
            val labels = mutableListOf<String>()
            // The zone's first transition after the start of day. The label at that hour reads DST
            // when the offset there is lower than at the start of day.
            val dstInstant = RDateTime(DateTimeZone.forID(RTimeZone.default.inner.id).nextTransition(beginTime.innerInstant.toEpochMilliseconds()))

            for (i in 0..hoursCount) {
                val addHours = beginTime.plusHours(i)

                val labelHour = when (addHours.hourOfDay) {
                    0 -> "M"
                    12 -> "N"
                    else -> {
                        // Special case for DST, detect when we pass across zone offset change to add to the label
                        val defaultZone = RTimeZone.default
                        val deltaOffset = defaultZone.getOffset(beginTime) - defaultZone.getOffset(addHours)
                        if (dstInstant == addHours && deltaOffset > 0) {
                            "DST"
                        } else {
                            (addHours.hourOfDay % 12).toString()
                        }
                    }
                }
                labels.add(labelHour)
            }

            return labels
        }

    /**
     * 24-hour variant: 00 at midnight, otherwise the hour of day, with the same DST label rule.
     */
    private val hourLabels24HoursFormat: MutableList<String>
        get() {
            val labels = mutableListOf<String>()
            val dstInstant = RDateTime(DateTimeZone.forID(RTimeZone.default.inner.id).nextTransition(beginTime.innerInstant.toEpochMilliseconds()))

            for (i in 0..hoursCount) {
                val addHours = beginTime.plusHours(i)
                val labelHour = when (addHours.hourOfDay) {
                    0 -> "00"
                    else -> {
                        // Special case for DST, detect when we pass across zone offset change to add to the label
                        val defaultZone = RTimeZone.default
                        val deltaOffset = defaultZone.getOffset(beginTime) - defaultZone.getOffset(addHours)
                        if (dstInstant == addHours && deltaOffset > 0) {
                            "DST"
                        } else {
                            addHours.hourOfDay.toString()
                        }
                    }
                }
                labels.add(labelHour)
            }
            return labels
        }

    /**
     * Translate date time to x position
     */
    fun xHelper(dateTime: RDateTime): Float {
        // Clamps the time into beginTime to endTime and scales it over the whole day, not only up
        // to endTime. With chartLeft 50, chartWidth 960 and 24 hours, 06:00 maps to 290, and any
        // time after endTime maps to endTime's x.
        var dateTimeCopy = dateTime
        if (dateTime < beginTime)
            dateTimeCopy = beginTime

        val maxTime = endTime
        if (dateTimeCopy > maxTime)
            dateTimeCopy = maxTime

        val dayMillis = 60 * 60 * 1000 * hoursCount
        return chartWidth * KotlinxDuration(
            beginTime,
            dateTimeCopy
        ).millis / dayMillis + chartLeft
    }

    /**
     * Translate eventType to y position
     */
    fun yHelper(eventType: REventType): Float {

        // Each status is drawn at the middle of its row. With five rows, each 20 percent high, the
        // middles are at 10, 30, 50, 70 and 90 percent; with four rows they are at 12.5, 37.5,
        // 62.5 and 87.5 percent. Excluded drive time shares the driving row, and other types map
        // to chartTop.
        return if (isOilFieldException) {
            when {
                eventType.isOffDutyType && eventType !is ExcludeDriveTime -> chartTop + (0.10f * chartHeight)
                eventType is Sleeper -> chartTop + (0.10f * chartHeight) + (0.20f * chartHeight)

                eventType is Driving || eventType is ExcludeDriveTime ->
                    chartTop + (0.10f * chartHeight) + (0.40f * chartHeight)
                eventType.isOnDutyType -> chartTop + (0.10f * chartHeight) + (0.60f * chartHeight)
                eventType.isWaitingAtSite -> chartTop + (0.10f * chartHeight) + (0.80f * chartHeight)
                else -> //DutyStatus.NA
                    chartTop
            }
        } else {
            when {
                eventType.isOffDutyType && eventType !is ExcludeDriveTime -> chartTop + (0.125f * chartHeight)
                eventType is Sleeper -> chartTop + (0.125f * chartHeight) + (0.25f * chartHeight)
                eventType is Driving || eventType is ExcludeDriveTime ->
                    chartTop + (0.125f * chartHeight) + (0.50f * chartHeight)
                eventType.isOnDutyType -> chartTop + (0.125f * chartHeight) + (0.75f * chartHeight)
                else -> //DutyStatus.NA
                    chartTop
            }
        }
    }
}
