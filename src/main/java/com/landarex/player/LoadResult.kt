/*
 * Names the states of a load: idle, in progress, and each outcome.
 */
package com.landarex.player

enum class LoadResult { Idle, Loading, Success, Empty, NetworkError, ServerError, Unauthorized }
