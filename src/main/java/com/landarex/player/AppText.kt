/*
 * Builds the fixed set of interface strings for each supported language and hands it out as one
 * immutable AppText. Callers ask of() for a language and then read fields by name, so the single
 * when expression below is the only place that knows which words belong to which language. Every
 * branch fills the same thirty constructor slots in the same positional order. The categories slot
 * is itself an eight-item list, so the tables must be edited in lockstep.
 */
package com.landarex.player

/**
 * The UI's own labels in one language. categories follows SettingsCategory's order; ContentKind
 * titles and the view model's messages are not translated.
 */
class AppText(
    val loading: String,
    val chooseTheme: String,
    val chooseLanguage: String,
    val connection: String,
    val next: String,
    val back: String,
    val name: String,
    val m3uUrl: String,
    val addM3u: String,
    val server: String,
    val username: String,
    val password: String,
    val addXtream: String,
    val close: String,
    val search: String,
    val favorites: String,
    val refresh: String,
    val settings: String,
    val exit: String,
    val delete: String,
    val retry: String,
    val startupError: String,
    val categories: List<String>,
    val previewSound: String,
    val playerStatusBar: String,
    val refreshAll: String,
    val lastRefresh: String,
    val items: String,
    val playlist: String,
    val nothingHere: String,
) {
    /**
     * of() keeps no cache, so every call allocates a fresh AppText. KddApp remembers the result
     * keyed on state.language, so a new object is built only when the language changes.
     */
    companion object {
        /**
         * The when is an expression over AppLanguage, so it must be exhaustive: adding a language
         * to the enum stops compilation until a branch is added here. Arguments are positional,
         * not named, so two swapped strings still compile and simply appear under the wrong label.
         * For example, exchanging the fifth and sixth strings of a branch shows the back label on
         * the next button, for that language only. Adding a field to AppText means inserting a
         * string at the same position in all nine branches.
         */
        fun of(language: AppLanguage): AppText = when (language) {
            // French table; like every branch it passes 22 single strings, then the eight category
            // names, then seven more strings.
            AppLanguage.French -> AppText(
                "Chargement...", "Choisissez un thème", "Choisissez la langue", "Ajoutez une playlist", "Suivant",
                "Retour", "Nom", "URL M3U", "Importer M3U", "Serveur", "Utilisateur", "Mot de passe",
                "Connexion Xtream", "Fermer", "Rechercher", "Favoris", "Actualiser", "Paramètres", "Quitter",
                "Supprimer", "Réessayer", "Le catalogue n'a pas pu être chargé.",
                listOf("Général", "Lecture", "Contenu", "Apparence", "Contrôle parental", "Playlists", "Diagnostic", "Langue"),
                "Son de l'aperçu", "Barre d'état du lecteur", "Tout actualiser", "Dernière actualisation", "éléments",
                "Playlist", "Aucun réglage pour le moment."
            )
            // English table, usable as a check of the order: its 22nd argument is the startupError
            // text, and its 28th, "items", fills the items field.
            AppLanguage.English -> AppText(
                "Loading...", "Choose a theme", "Choose the language", "Add a playlist", "Next",
                "Back", "Name", "M3U URL", "Import M3U", "Server", "Username", "Password",
                "Xtream login", "Close", "Search", "Favourites", "Refresh", "Settings", "Exit",
                "Delete", "Retry", "The catalogue could not be loaded.",
                listOf("General", "Playback", "Content", "Appearance", "Parental control", "Playlists", "Diagnostics", "Language"),
                "Preview sound", "Player status bar", "Refresh all", "Last refresh", "items",
                "Playlist", "No settings yet."
            )
            // Spanish table; line breaks differ between branches here, so compare branches by
            // counting arguments, not lines.
            AppLanguage.Spanish -> AppText(
                "Cargando...", "Elija un tema", "Elija el idioma", "Añada una lista", "Siguiente",
                "Volver", "Nombre", "URL M3U", "Importar M3U", "Servidor", "Usuario", "Contraseña",
                "Conexión Xtream", "Cerrar", "Buscar", "Favoritos", "Actualizar", "Ajustes", "Salir",
                "Eliminar", "Reintentar", "No se pudo cargar el catálogo.",
                listOf("General", "Reproducción", "Contenido", "Apariencia", "Control parental", "Listas", "Diagnóstico", "Idioma"),
                "Sonido de la vista previa", "Barra de estado del reproductor", "Actualizar todo", "Última actualización",
                "elementos", "Lista", "Aún no hay ajustes."
            )
            // Portuguese table, with the same thirty positions.
            AppLanguage.Portuguese -> AppText(
                "Carregando...", "Escolha um tema", "Escolha o idioma", "Adicione uma lista", "Seguinte",
                "Voltar", "Nome", "URL M3U", "Importar M3U", "Servidor", "Usuário", "Senha",
                "Conexão Xtream", "Fechar", "Pesquisar", "Favoritos", "Atualizar", "Configurações", "Sair",
                "Excluir", "Tentar de novo", "Não foi possível carregar o catálogo.",
                listOf("Geral", "Reprodução", "Conteúdo", "Aparência", "Controle parental", "Listas", "Diagnóstico", "Idioma"),
                "Som da pré-visualização", "Barra de status do player", "Atualizar tudo", "Última atualização", "itens",
                "Lista", "Ainda sem configurações."
            )
            // German table; its labels are among the longest, and a FocusButton's width follows
            // its text unless the caller's modifier sizes it.
            AppLanguage.German -> AppText(
                "Wird geladen...", "Thema wählen", "Sprache wählen", "Playlist hinzufügen", "Weiter",
                "Zurück", "Name", "M3U-URL", "M3U importieren", "Server", "Benutzer", "Passwort",
                "Xtream-Anmeldung", "Schließen", "Suchen", "Favoriten", "Aktualisieren", "Einstellungen", "Beenden",
                "Löschen", "Erneut versuchen", "Der Katalog konnte nicht geladen werden.",
                listOf("Allgemein", "Wiedergabe", "Inhalt", "Darstellung", "Jugendschutz", "Playlists", "Diagnose", "Sprache"),
                "Vorschauton", "Statusleiste des Players", "Alles aktualisieren", "Letzte Aktualisierung", "Einträge",
                "Playlist", "Noch keine Einstellungen."
            )
            // Italian table; "Playlist" fills both a category name and the playlist field, but
            // these are separate slots and may differ.
            AppLanguage.Italian -> AppText(
                "Caricamento...", "Scegli un tema", "Scegli la lingua", "Aggiungi una playlist", "Avanti",
                "Indietro", "Nome", "URL M3U", "Importa M3U", "Server", "Utente", "Password",
                "Accesso Xtream", "Chiudi", "Cerca", "Preferiti", "Aggiorna", "Impostazioni", "Esci",
                "Elimina", "Riprova", "Impossibile caricare il catalogo.",
                listOf("Generale", "Riproduzione", "Contenuti", "Aspetto", "Controllo parentale", "Playlist", "Diagnostica", "Lingua"),
                "Audio dell'anteprima", "Barra di stato del lettore", "Aggiorna tutto", "Ultimo aggiornamento",
                "elementi", "Playlist", "Nessuna impostazione per ora."
            )
            // Turkish table, stored verbatim, including the dotted capital İ in the next label.
            AppLanguage.Turkish -> AppText(
                "Yükleniyor...", "Bir tema seçin", "Dili seçin", "Çalma listesi ekleyin", "İleri",
                "Geri", "Ad", "M3U adresi", "M3U içe aktar", "Sunucu", "Kullanıcı", "Şifre",
                "Xtream girişi", "Kapat", "Ara", "Favoriler", "Yenile", "Ayarlar", "Çıkış",
                "Sil", "Tekrar dene", "Katalog yüklenemedi.",
                listOf("Genel", "Oynatma", "İçerik", "Görünüm", "Ebeveyn denetimi", "Listeler", "Tanılama", "Dil"),
                "Önizleme sesi", "Oynatıcı durum çubuğu", "Tümünü yenile", "Son yenileme", "öğe",
                "Liste", "Henüz ayar yok."
            )
            // Arabic table: right-to-left strings, some with Latin tokens such as M3U and Xtream,
            // which the Unicode bidirectional algorithm orders within each Text.
            AppLanguage.Arabic -> AppText(
                "جارٍ التحميل...", "اختر سمة", "اختر اللغة", "أضف قائمة تشغيل", "التالي",
                "رجوع", "الاسم", "رابط M3U", "استيراد M3U", "الخادم", "المستخدم", "كلمة المرور",
                "دخول Xtream", "إغلاق", "بحث", "المفضلة", "تحديث", "الإعدادات", "خروج",
                "حذف", "إعادة المحاولة", "تعذر تحميل الكتالوج.",
                listOf("عام", "التشغيل", "المحتوى", "المظهر", "الرقابة الأبوية", "القوائم", "التشخيص", "اللغة"),
                "صوت المعاينة", "شريط حالة المشغل", "تحديث الكل", "آخر تحديث", "عناصر",
                "قائمة التشغيل", "لا توجد إعدادات بعد."
            )
            // Darija table, written in Latin letters with digits inside words; those digits are
            // part of the words and must stay as written.
            AppLanguage.Darija -> AppText(
                "Kaytcharja...", "Khtar theme", "Khtar lougha", "Zid playlist", "Zid l9oddam",
                "Rje3", "Smiya", "Lien M3U", "Dakhal M3U", "Serveur", "Utilisateur", "Mot de passe",
                "Dkhoul Xtream", "Sedd", "9elleb", "Lmfeddlin", "Jedded", "Reglages", "Khrej",
                "Mse7", "3awed", "Ma tcharjach lcatalogue.",
                listOf("3am", "Tchghil", "Lmo7tawa", "Chkel", "Ra9aba dyal lwalidin", "Playlists", "Tachkhis", "Lougha"),
                "Sout dyal l'aperçu", "Barre dyal lecteur", "Jedded kolchi", "Akhir tajdid", "7wayej",
                "Playlist", "Ma kayn 7tta reglage daba."
            )
        }
    }
}
