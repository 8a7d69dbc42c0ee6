/*
 * Names the three setup stages as constants, declared in the order Theme, Language, then
 * Connection.
 */
package com.landarex.player

enum class SetupStep {
    Theme,
    Language,
    Connection
}
