/*
 * Maps each prepared line to its JSON text through buildLineJson on the held api, the same way as
 * the invoice variant.
 */
package com.dalteren.tablet

private class JobLineJson(private val api: DalteRenApi) : (PreparedBusinessLine) -> CharSequence {
    override fun invoke(line: PreparedBusinessLine): CharSequence = api.buildLineJson(line)
}
