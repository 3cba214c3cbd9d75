/*
 * Holds the list of podcasts that Gson reads from the JSON "payload" field.
 */
package at.orf.android.orfaudioplayer.model

import com.google.gson.annotations.SerializedName

data class Archives(
    @SerializedName("payload") var podcasts: List<Podcast>
)
