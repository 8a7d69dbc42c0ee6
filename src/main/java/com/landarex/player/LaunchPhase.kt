package com.landarex.player

/** Phase de chargement au démarrage */
enum class LaunchPhase {
    /**
     * Declaration order fixes each constant's ordinal and its position in entries; reordering
     * changes both.
     */
    StartupLoading,          // Chargement au démarrage
    FirstInstallTheme,       // Premier démarrage : choix thème
    FirstInstallLanguage,    // Premier démarrage : choix langue
    FirstInstallConnection,  // Premier démarrage : connexion
    Ready,                   // Prêt
    StartupError,            // Erreur au démarrage
}
