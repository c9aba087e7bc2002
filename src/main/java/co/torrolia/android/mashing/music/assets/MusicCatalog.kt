/*
 * Holds the fixed set of selectable music tracks, each pairing a label string resource with an
 * asset file name. MusicAssetManager uses these entries as the master list and keeps only those
 * whose file is present in the "music" asset folder. That filter matches names exactly, so each
 * musicFileName here must equal the file name in the folder, including the ".m4a" extension, or
 * the track never shows up. The order of the list is the order shown after the leading "no music"
 * entry.
 */
package co.torrolia.android.mashing.music.assets

import co.torrolia.android.R

object MusicCatalog {

    /**
     * Entry for choosing no music; its null file name makes the asset path null, and
     * MusicAssetManager returns null for it before any file or descriptor work.
     */
    val noOption = MusicOption(
            label = R.string.music_option_no_option,
            musicFileName = null
    )

    /**
     * noOption is not part of this list, so availableOptions adds it separately at index 0.
     */
    val options = listOf(
            MusicOption(
                    label = R.string.music_option_acoustictraditions,
                    musicFileName = "acoustictraditions.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_alarmed,
                    musicFileName = "alarmed.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_alivetonight,
                    musicFileName = "alivetonight.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_comeclosertome,
                    musicFileName = "comeclosertome.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_flexiblestrength,
                    musicFileName = "flexiblestrength.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_funkykatz,
                    musicFileName = "funkykatz.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_happycommercialpianojam,
                    musicFileName = "happycommercialpianojam.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_happyislandjams,
                    musicFileName = "happyislandjams.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_happysurferrock,
                    musicFileName = "happysurferrock.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_mafiasotheme,
                    musicFileName = "mafiasotheme.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_makeastrongmove,
                    musicFileName = "makeastrongmove.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_mellowpiano,
                    musicFileName = "mellowpiano.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_oceanviewshown,
                    musicFileName = "oceanviewshown.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_perfectlycooked,
                    musicFileName = "perfectlycooked.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_thepainandregret,
                    musicFileName = "thepainandregret.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_therealfeel,
                    musicFileName = "therealfeel.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_thewoods,
                    musicFileName = "thewoods.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_unendingchapter,
                    musicFileName = "unendingchapter.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_whistlinginthewest,
                    musicFileName = "whistlinginthewest.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_noble_fir,
                    musicFileName = "noble_fir.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_new_year,
                    musicFileName = "new_year.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_sleigh,
                    musicFileName = "sleigh.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_yule,
                    musicFileName = "yule.m4a"
            ),
            MusicOption(
                    label = R.string.music_option_snowfall,
                    musicFileName = "snowfall.m4a"
            )
    )

    /**
     * Uses List.contains, so the match depends on MusicOption's equals; noOption is not in the
     * list and gives false.
     */
    fun containsOption(option: MusicOption): Boolean {
        return options.contains(option)
    }
}
