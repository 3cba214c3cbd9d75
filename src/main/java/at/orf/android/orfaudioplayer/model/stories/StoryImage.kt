/*
 * Image details nested in Story; each of the three fields is a nullable String.
 */
package at.orf.android.orfaudioplayer.model.stories

data class StoryImage(

        val alttext: String?,

        val copyright: String?,

        val src: String?


)
