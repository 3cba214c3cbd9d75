/*
 * Provides the string fragments used as tracking paths: fixed category names, action names (some
 * with an id or day number appended) and a builder. The builder joins a category and an action
 * into one slash-terminated path.
 */
package at.orf.android.oe3.oewa

class OewaPath(val path: String) {

    object Categories {

        fun appDidBecomeActive(): String = "appDidBecomeActive"
        fun player(): String = "player"
        fun studio(): String = "studio"
        fun liveCam(): String = "live-cam"
        fun onDemand(): String = "ondemand"
        fun news(): String = "news"
        fun newsDetail(): String = "news-detail"
        fun more(): String = "more"
        fun messageToOE3(): String = "message-to-OE3"
        fun favorites(): String = "favorites"
        fun pushService(): String = "push-service"
        fun pushServiceDetails(): String = "push-service-details"
        fun pushMessages(): String = "push-messages"
        fun traffic(): String = "traffic"
        fun songDetails(): String = "song-details"
        fun podcasts(): String = "podcasts"
        fun podcastEpisodes(): String = "podcast-episodes"
        fun alarm(): String = "alarm"
        fun sleepTimer(): String = "sleep-timer"
        fun playerBar(): String = "player-bar"
        fun about(): String = "about"
        fun settings(): String = "settings"
        fun forceUpdate(): String = "force-update"
        fun search(): String = "search"
        fun moderatorInfo(): String = "moderator-info"
        fun promo(): String = "promo"
    }

    object Actions {

        fun live(): String = "live"
        fun toggleView() = "toggle-view"
        fun togglePushService() = "toggle-push-service"
        fun playPause() = "button-play-pause"

        fun selectEpisode(): String = "select-episode"
        /**
         * Appends the day number as given, so sevenDays(3) yields "sevendays/day/3".
         */
        fun sevenDays(day: Int): String = "sevendays/day/$day"
        fun sevenDaysFeatured(): String = "sevendays/featured"
        fun sevenDaysSelectBroadcast(broadcastProgramKey: String): String = "sevendays/broadcast/$broadcastProgramKey"
        fun sevenDaysSelectFeatured(highlightProgramKey: String) = "sevendays/broadcast/$highlightProgramKey"

        fun songDetailselectAction(): String = "select-action"

        /**
         * For example, timelineSelectItem("42") yields "timeline/broadcastItem/42".
         */
        fun timelineSelectItem(broadcastItem: String): String = "timeline/broadcastItem/$broadcastItem"

    }

    /**
     * Each setter returns the builder itself through apply, so calls can be chained. As a data
     * class, two builders with equal fields compare equal.
     */
    data class Builder(
        var category: String? = null,
        var action: String? = null
    ) {

        fun category(category: String?) = apply { this.category = category}

        fun action(action: String?) = apply { this.action = action }

        /**
         * Adds each part that is neither null nor empty and puts a slash after it. Category "news"
         * with action "live" gives "news/live/". A null category with action "live" gives "live/",
         * and if both are missing the result is an empty string.
         */
        fun build(): String {
            var result = ""
            category?.let {
                if (it.isNotEmpty()) result += "$it/"
            }
            action?.let {
                if (it.isNotEmpty()) result += "$it/"
            }
            return result
        }
    }
}
