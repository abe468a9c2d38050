/*
 * One-line writers that each store the given value into the given MutableState, with no check or
 * change; a null is stored as is wherever the state's type allows it.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal fun setSession(state: MutableState<UserSession?>, value: UserSession?) { state.value = value }

internal fun setStats(state: MutableState<AdminStats?>, value: AdminStats?) { state.value = value }

/**
 * Screen values are plain strings; screenIcon shows any key it does not list with the Home icon.
 */
internal fun setScreen(state: MutableState<String>, value: String) { state.value = value }

internal fun setSelectedChatThreadId(state: MutableState<String?>, value: String?) { state.value = value }

internal fun setMessage(state: MutableState<String?>, value: String?) { state.value = value }

internal fun setSelected(state: MutableState<BusinessSummary?>, value: BusinessSummary?) { state.value = value }

internal fun setDetail(state: MutableState<BusinessDetail?>, value: BusinessDetail?) { state.value = value }

internal fun setKind(state: MutableState<BusinessKind>, value: BusinessKind) { state.value = value }

internal fun setFullName(state: MutableState<String>, value: String) { state.value = value }

internal fun setPhone(state: MutableState<String>, value: String) { state.value = value }
