/*
 * Each item type maps to a short string id and a color resource, and several types share the same
 * color resource.
 */
package at.orf.android.orfaudioplayer.model

import at.orf.android.orfaudioplayer.R

/**
 * The color field holds an R.color resource id, not an ARGB value, so it has to be resolved
 * through the app's resources, for example with ContextCompat.getColor, before it is drawn.
 */
enum class ItemType(val id: String, val color: Int) {
    NEWS("N", R.color.itemNews),
    TRAFFIC("NV", R.color.itemNews),
    WEATHER("NW", R.color.itemNews),
    MUSIC("M", R.color.itemMusic),
    ARCHIVE("A", R.color.itemDefault),
    CONTRIBUTION("B", R.color.itemContribution),
    COMEDY("BC", R.color.itemComedy),
    BP("BP", R.color.itemContribution),
    NOISE("G", R.color.itemDefault),
    JINGLE("J", R.color.itemDefault),
    OTHER("S", R.color.itemDefault),
    AD("W", R.color.itemDefault),
    POD("POD", R.color.itemContribution),
    SPORT("NS", R.color.itemSport),
    DJ("DJ", R.color.itemContribution),
    MUSIC_LIVE("ML", R.color.itemContribution),
    NEWS_GHOST_DRIVER("NG", R.color.itemNews),
    CONTRIBUTION_NEWS("BN", R.color.itemContribution),
    NEWS_CONTRIBUTION("NB", R.color.itemNews),
    CONTRIBUTION_LIVE("BL", R.color.itemContribution),
    PROMO("PR", R.color.itemContribution),
    COMMERCIAL("AG", R.color.itemContribution),
    JOURNAL("BJ", R.color.itemContribution),
    GENERATED("AG", R.color.itemContribution),
    NEWS_EASY("NE", R.color.itemNews)
}
