/*
 * Function object that turns one prepared business line into JSON text by delegating to
 * buildLineJson on the held api.
 */
package com.dalteren.tablet

private class InvoiceLineJson(private val api: DalteRenApi) : (PreparedBusinessLine) -> CharSequence {
    override fun invoke(line: PreparedBusinessLine): CharSequence = api.buildLineJson(line)
}
