/*
 * Names the places that can lead to the Pro offer, each with a readable description. Several are
 * tied to deep links, settings or snippet features. Values are Serializable.
 */
package co.torrolia.android.navigation

import java.io.Serializable

enum class ProEntryPoint(val description: String) : Serializable {
    deepLink("Deeplink"),
    deepLink10("Deeplink: 10%"),
    deepLink15("Deeplink: 15%"),
    deepLinkNY2021("New Year 2021: 20%"),
    deepLinkOwnitbabe("ownitbabe 2021: 20%"),
    /**
     * Shares the description "Deeplink" with deepLink, so the text alone cannot tell the two
     * apart.
     */
    deepLinkInvalidOfferCode("Deeplink"),
    projects("Projects"),
    onboarding("Onboarding"),
    backupAlert("Backup Alert"),
    multipleDaySnippets("Multiple Snippets per Day"),
    music("Mash: Music"),
    removeDateStamp("Mash: Remove Date Stamp"),
    options("Settings"),
    removeBranding("Settings: Remove Branding"),
    backup("Settings: Backup"),
    megaSeconds("Snippet Selector: MegaSeconds"),
    brightness("Snippet Selector: Brightness"),
    volume("Snippet Selector: Volume"),
    whats_new_unlimited_snippets("Whats New: Unlimited Snippets");
}
