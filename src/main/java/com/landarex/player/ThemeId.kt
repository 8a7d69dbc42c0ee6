/*
 * Pairs each selectable theme with the key used when it is saved and the name shown to users. A
 * saved key is turned back into a theme through the companion lookup.
 */
package com.landarex.player

/**
 * Stored keys must stay unique and unchanged, because fromStorage matches on them exactly.
 */
enum class ThemeId(val storageKey: String, val displayName: String) {
    NuitSolaire("nuit_solaire", "Nuit Solaire"),
    CobaltNocturne("cobalt_nocturne", "Cobalt Nocturne"),
    MandarineFumee("mandarine_fumee", "Mandarine Fumee"),
    BleuOrbital("bleu_orbital", "Bleu Orbital"),
    BordeauxVelours("bordeaux_velours", "Bordeaux Velours"),
    EmeraudeNocturne("emeraude_nocturne", "Emeraude Nocturne"),
    AmbreCinema("ambre_cinema", "Ambre Cinema"),
    OrMineral("or_mineral", "Or Mineral"),
    LavandeOrbitale("lavande_orbitale", "Lavande Orbitale"),
    RoseNebuleuse("rose_nebuleuse", "Rose Nebuleuse"),
    IvoireAtlantique("ivoire_atlantique", "Ivoire Atlantique"),
    EclipseJaune("eclipse_jaune", "Eclipse Jaune");

    companion object {
        /**
         * Any unknown, empty or renamed key falls back to NuitSolaire instead of failing, so a
         * stale saved value still yields a usable theme.
         */
        fun fromStorage(value: String): ThemeId = entries.find { it.storageKey == value } ?: NuitSolaire
    }
}
