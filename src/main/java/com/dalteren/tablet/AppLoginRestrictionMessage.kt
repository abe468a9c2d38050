package com.dalteren.tablet

/** Shown when an account that isAllowedAppUser rejects has logged in and been logged out again. */
internal fun appLoginRestrictionMessage(): String = "This account cannot use the tablet app."
