/*
 * Lists the selectable interface languages, each paired with its display label.
 */
package com.landarex.player

enum class AppLanguage(val label: String) {
    French("Francais"),
    English("English"),
    Spanish("Espanol"),
    Portuguese("Portugues"),
    German("Deutsch"),
    Italian("Italiano"),
    Turkish("Turkce"),
    Arabic("العربية"),
    Darija("DARIJA")
}
