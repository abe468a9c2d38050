package com.dalteren.tablet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

internal const val RECEIPT_WIDTH = 576
private const val RECEIPT_MARGIN = 8f

/**
 * Draws the record as an 80 mm receipt (576 dots wide) on a Canvas, so Burmese text prints as the
 * tablet renders it: code, date, customer, the lines, then the totals.
 */
fun buildBusinessReceiptBitmap(detail: BusinessDetail): Bitmap {
    val title = receiptPaint(36f, bold = true)
    val text = receiptPaint(24f, bold = false)
    val strong = receiptPaint(28f, bold = true)
    val money = { amount: Double -> "${moneyText(amount)} ${detail.currencyCode}" }

    // Each entry draws one row at the given baseline; the rows are gathered first so the bitmap
    // gets the height they need.
    val rows = mutableListOf<Pair<Float, (Canvas, Float) -> Unit>>()
    fun centred(value: String, paint: Paint) {
        rows += paint.fontSpacing to { canvas, y -> canvas.drawText(value, (RECEIPT_WIDTH - paint.measureText(value)) / 2f, y, paint) }
    }
    fun wrapped(value: String, paint: Paint) {
        var rest = value
        while (rest.isNotEmpty()) {
            val count = paint.breakText(rest, true, RECEIPT_WIDTH - 2 * RECEIPT_MARGIN, null).coerceAtLeast(1)
            val part = rest.take(count)
            rows += paint.fontSpacing to { canvas, y -> canvas.drawText(part, RECEIPT_MARGIN, y, paint) }
            rest = rest.drop(count)
        }
    }
    fun pair(label: String, value: String, paint: Paint) {
        rows += paint.fontSpacing to { canvas, y ->
            canvas.drawText(label, RECEIPT_MARGIN, y, paint)
            canvas.drawText(value, RECEIPT_WIDTH - RECEIPT_MARGIN - paint.measureText(value), y, paint)
        }
    }
    fun rule() {
        rows += text.fontSpacing to { canvas, y -> canvas.drawLine(RECEIPT_MARGIN, y - text.textSize / 3f, RECEIPT_WIDTH - RECEIPT_MARGIN, y - text.textSize / 3f, text) }
    }

    centred(detail.code, title)
    centred(shortDate(detail.createdAt), text)
    rule()
    wrapped("Customer: ${detail.customerName}", text)
    detail.customerPhone?.takeIf { it.isNotBlank() }?.let { wrapped("Phone: $it", text) }
    rule()
    detail.lines.forEach { line ->
        wrapped(line.description, text)
        pair("  ${cleanNumber(line.quantity)} x ${moneyText(line.unitAmount)}", money(line.amount), text)
    }
    rule()
    pair("Subtotal", money(detail.subtotal), text)
    if (detail.taxAmount != 0.0) pair("Tax ${cleanNumber(detail.taxPercent)}%", money(detail.taxAmount), text)
    if (detail.memberDiscount != 0.0) pair("Member discount", "-" + money(detail.memberDiscount), text)
    if (detail.manualDiscount != 0.0) pair("Discount", "-" + money(detail.manualDiscount), text)
    if (detail.depositOrCredit != 0.0) pair("Deposit", "-" + money(detail.depositOrCredit), text)
    pair("Total", money(detail.finalTotal), strong)
    pair("Outstanding", money(detail.outstandingAmount), text)
    pair("Status", detail.paymentStatus, text)

    val height = (rows.sumOf { it.first.toDouble() } + 2 * RECEIPT_MARGIN).toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(RECEIPT_WIDTH, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    var top = RECEIPT_MARGIN
    rows.forEach { (rowHeight, draw) ->
        top += rowHeight
        draw(canvas, top - rowHeight * 0.25f)
    }
    return bitmap
}

private fun receiptPaint(size: Float, bold: Boolean) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.BLACK
    textSize = size
    typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}
