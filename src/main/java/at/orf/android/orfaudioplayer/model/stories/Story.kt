/*
 * Immutable story record whose eight fields, including two StoryImage values, are all nullable, so
 * any of them may be absent.
 */
package at.orf.android.orfaudioplayer.model.stories

data class Story(

        val id: String?,

        val title: String?,

        val teaser: String?,

        val storyUrl: String?,

        val originalUrl: String?,

        val keyword: String?,

        val titleImage: StoryImage?,

        val openerImage: StoryImage?
)
