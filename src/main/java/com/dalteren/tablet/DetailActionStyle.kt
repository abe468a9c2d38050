/*
 * Lists the four visual styles a detail action can take.
 */
package com.dalteren.tablet

internal enum class DetailActionStyle { PRIMARY, SUCCESS, OUTLINE, DANGER }
