/*
 * Draws the pain dial as a grey track with a red arc of 27° per level, and turns each touch's
 * angle around the centre into a level. setData clamps the level and redraws, and only ACTION_UP
 * reaches the listener.
 */
package com.solrorel.headache.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A dial for the pain level, 0 to 10 over a 270° arc that starts at the lower left. Dragging sets
 * the level; releasing reports it.
 */
class DrawView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnScrollGradeListener {
        fun grade(grade: Int)
    }

    private var level = 0
    private var listener: OnScrollGradeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 24f
    }

    fun setOnScrollGradeListener(listener: OnScrollGradeListener) {
        this.listener = listener
    }

    fun getStress() = level

    fun setData(level: Int) {
        // Out-of-range input is clamped, so 12 becomes 10.
        this.level = level.coerceIn(0, 10)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke width is taken off so the thick arc stays inside the view.
        val radius = min(width, height) / 2f - paint.strokeWidth
        val left = width / 2f - radius
        val top = height / 2f - radius
        paint.color = Color.LTGRAY
        canvas.drawArc(left, top, left + 2 * radius, top + 2 * radius, 135f, 270f, false, paint)
        paint.color = Color.RED
        // Level 10 sweeps 270°, the whole track.
        canvas.drawArc(left, top, left + 2 * radius, top + 2 * radius, 135f, 27f * level, false, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Degrees clockwise from the arc's start; the gap below the dial counts as its nearer end.
        val angle = (Math.toDegrees(atan2(event.y - height / 2.0, event.x - width / 2.0)) + 225) % 360
        // Examples: a touch straight above gives -90+225=135, so level 5; one straight below gives
        // 315, capped at 270, so 10; one just left of below exceeds 315, so 0.
        setData(if (angle > 315) 0 else (min(angle, 270.0) / 27).roundToInt())
        if (event.action == MotionEvent.ACTION_UP) listener?.grade(level)
        return true
    }
}
