/*
 * Pairs an optional list of Story items with an optional nextPage number; either may be null.
 */
package at.orf.android.orfaudioplayer.model.stories

data class StoryResponse(
        val nextPage: Int?,

        val stories: List<Story>?
)
