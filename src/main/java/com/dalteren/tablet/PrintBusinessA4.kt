/*
 * Prints a business record through Android's print framework by building the PDF itself.
 * printBusinessA4 asks the PrintManager for a job with A4 media, and the system then drives the
 * adapter. onLayout reports the page count. onWrite draws every page onto a PdfDocument canvas
 * with one reused Paint and writes the document to the given file descriptor. The text rows are
 * built once by a4Rows when the adapter is created, then split into pages of 40 rows each, so
 * layout and write always agree on the page count.
 */
package com.dalteren.tablet

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import java.io.FileOutputStream
import java.io.IOException

/** Hands the record to Android's print service as an A4 document (the system print dialog follows). */
fun printBusinessA4(context: Context, detail: BusinessDetail) {
    // Returns quietly when the print service can't be obtained. The job name joins the kind label
    // and the record code.
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
    printManager.print(
        "${detail.kind.label} ${detail.code}",
        BusinessA4DocumentAdapter(detail),
        PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(),
    )
}

/**
 * One printed line: text on the left, an optional right-aligned text, and a point size that also
 * scales how far the line advances.
 */
private class A4Row(val left: String, val right: String = "", val bold: Boolean = false, val size: Float = 11f)

/** Lays the record out as text rows on A4 pages (595 x 842 points) and writes them as a PDF. */
private class BusinessA4DocumentAdapter(private val detail: BusinessDetail) : PrintDocumentAdapter() {
    /**
     * pages is never empty: if there were no rows, ifEmpty would still give one blank page, so the
     * reported page count is at least 1.
     */
    private val rows = a4Rows(detail)
    private val pages = rows.chunked(ROWS_PER_PAGE).ifEmpty { listOf(emptyList()) }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?,
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        val info = PrintDocumentInfo.Builder("${detail.code}.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(pages.size)
            .build()
        // The layout counts as changed when the attributes differ from the previous call. On the
        // first call oldAttributes is null, so it always counts as changed.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pageRanges: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback,
    ) {
        val document = PdfDocument()
        try {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // All pages are drawn whatever pageRanges asks for, and the finished callback reports
            // ALL_PAGES to match.
            pages.forEachIndexed { index, pageRows ->
                val page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, index + 1).create())
                var y = MARGIN
                pageRows.forEach { row ->
                    paint.textSize = row.size
                    paint.typeface = if (row.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    // Each row moves the baseline down by 17 points scaled by its size over 11. An
                    // 11 pt row advances 17, the 18 pt title about 27.8 and the 13 pt total about
                    // 20.1. Even the first row lands below the 48 point margin by its own advance.
                    y += LINE_HEIGHT * row.size / 11f
                    page.canvas.drawText(row.left, MARGIN, y, paint)
                    if (row.right.isNotEmpty()) {
                        // The right text ends at the right margin: its width, measured at the size
                        // just set, is subtracted from 595 minus 48.
                        page.canvas.drawText(row.right, PAGE_WIDTH - MARGIN - paint.measureText(row.right), y, paint)
                    }
                }
                document.finishPage(page)
            }
            // Cancellation is checked only after all pages are drawn, just before anything is
            // written to the destination.
            if (cancellationSignal?.isCanceled == true) {
                callback.onWriteCancelled()
                return
            }
            document.writeTo(FileOutputStream(destination.fileDescriptor))
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (error: IOException) {
            // Only IOException is reported back as a failure. The finally block closes the
            // document on every path, including cancellation.
            callback.onWriteFailed(error.message)
        } finally {
            document.close()
        }
    }

    private companion object {
        /**
         * Sizes are in points of 1/72 inch, and 595 by 842 is A4. Forty 11 pt rows of 17 points
         * from the 48 point margin reach 728, inside the page height.
         */
        const val PAGE_WIDTH = 595
        const val PAGE_HEIGHT = 842
        const val MARGIN = 48f
        const val LINE_HEIGHT = 17f
        const val ROWS_PER_PAGE = 40
    }
}

/**
 * Builds the rows in print order: header, customer block, item lines, then totals and notes. Blank
 * optional fields are skipped so no empty labels print, and A4Row entries with empty text act as
 * spacer lines.
 */
private fun a4Rows(detail: BusinessDetail): List<A4Row> {
    // Every amount is moneyText's rendering followed by the record's currency code.
    val money = { amount: Double -> "${moneyText(amount)} ${detail.currencyCode}" }
    // The header's right side shows CANCELLED whenever cancelledAt is set, which takes the place
    // of the payment status.
    val rows = mutableListOf(
        A4Row("${detail.kind.label} ${detail.code}", if (detail.cancelledAt != null) "CANCELLED" else detail.paymentStatus, bold = true, size = 18f),
        A4Row("Date: ${shortDate(detail.createdAt)}", detail.jobCode?.takeIf { it.isNotBlank() }?.let { "JOB $it" }.orEmpty()),
        A4Row(""),
        A4Row("Customer: ${detail.customerName}", bold = true),
    )
    // Null and blank contact fields are dropped, so a customer with only a phone number adds a
    // single row here.
    listOf(detail.customerPhone, detail.customerEmail, detail.customerAddress, detail.customerPostalCode)
        .filter { !it.isNullOrBlank() }
        .forEach { rows.add(A4Row(it.orEmpty())) }
    detail.deliveryDueDate?.takeIf { it.isNotBlank() }?.let { rows.add(A4Row("Delivery due: ${shortDate(it)}")) }
    rows.add(A4Row(""))
    rows.add(A4Row("Item", "Amount", bold = true))
    detail.lines.forEach { line ->
        rows.add(A4Row("${line.description}   ${cleanNumber(line.quantity)} x ${moneyText(line.unitAmount)}", money(line.amount)))
    }
    rows.add(A4Row(""))
    rows.add(A4Row("Subtotal", money(detail.subtotal)))
    if (detail.taxAmount > 0.0) rows.add(A4Row("Tax ${cleanNumber(detail.taxPercent)}%", money(detail.taxAmount)))
    // Discounts and deposits are passed negated so they print as deductions. Each such row appears
    // only when its amount is above zero.
    if (detail.memberDiscount > 0.0) rows.add(A4Row("Member discount", money(-detail.memberDiscount)))
    if (detail.manualDiscount > 0.0) rows.add(A4Row("Extra discount", money(-detail.manualDiscount)))
    if (detail.depositOrCredit > 0.0) {
        // The same field prints as Deposit for a job and as Credit used for every other kind.
        rows.add(A4Row(if (detail.kind == BusinessKind.JOB) "Deposit" else "Credit used", money(-detail.depositOrCredit)))
    }
    rows.add(A4Row("Final total", money(detail.finalTotal), bold = true, size = 13f))
    if (detail.outstandingAmount > 0.0) rows.add(A4Row("Outstanding", money(detail.outstandingAmount)))
    detail.paymentMethodName?.takeIf { it.isNotBlank() }?.let { rows.add(A4Row("Payment method: $it")) }
    detail.note?.takeIf { it.isNotBlank() }?.let { rows.add(A4Row("Note: $it")) }
    detail.cancelReason?.takeIf { it.isNotBlank() }?.let { rows.add(A4Row("Cancel reason: $it")) }
    // The shop phone ends the page content, after a blank spacer row.
    detail.shopPhone?.takeIf { it.isNotBlank() }?.let {
        rows.add(A4Row(""))
        rows.add(A4Row("Shop phone: $it"))
    }
    return rows
}
