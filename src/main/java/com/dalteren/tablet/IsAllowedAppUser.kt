package com.dalteren.tablet

/** The app serves customers, staff and owner admins whose account is active (no status counts as active). */
internal fun isAllowedAppUser(user: UserSession): Boolean =
    user.role in setOf("CUSTOMER", "STAFF", "OWNER_ADMIN") && (user.status == null || user.status == "ACTIVE")
