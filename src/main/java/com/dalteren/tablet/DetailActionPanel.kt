package com.dalteren.tablet

/**
 * Names the detail panels for payment, cancel and delete.
 */
private enum class DetailActionPanel { PAYMENT, CANCEL, DELETE }
