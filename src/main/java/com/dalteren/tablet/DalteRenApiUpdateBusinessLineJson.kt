/*
 * Private extension that hands line serialization to buildLineJson.
 */
package com.dalteren.tablet

private fun DalteRenApi.lineJson(line: PreparedBusinessLine): String {
    return buildLineJson(line)
}
