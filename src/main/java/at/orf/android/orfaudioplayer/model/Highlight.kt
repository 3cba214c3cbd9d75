/*
 * Models a highlight entry with optional text, target, expiry and images, and picks one image URL
 * from those images by a fixed order of preferences.
 */
package at.orf.android.orfaudioplayer.model

import org.joda.time.DateTime

data class Highlight(
        val entity: String?,
        val id: Int,
        val title: String?,
        val text: String?,
        val programKey: String?,
        val broadcastDay: Int?,
        val target: String?,
        val expiryISO: DateTime?,
        val images: List<Image>?
) {
    // Tries several image categories and widths in turn, skipping empty paths.
    fun getImageUrl(): String? {
        // Each let returns a non-empty path straight out of the function, and an empty path
        // becomes null so the elvis tries the next rule. Only the first image of each category is
        // checked, e.g. an imgmod image without a width-800 version moves on to imgred at 434. The
        // last rule takes the first image's last version and does not check for an empty path.
        return images
                ?.firstOrNull { it.category == "imgmod" }
                ?.versions
                ?.firstOrNull { it.width == 800 }
                ?.path
                ?.let {
                    if (it.isEmpty()) return@let null
                    return it
                }
                ?: images
                        ?.firstOrNull { it.category == "imgred" }
                        ?.versions
                        ?.firstOrNull { it.width == 434 }
                        ?.path
                        ?.let {
                            if (it.isEmpty()) return@let null
                            return it
                        }
                ?: images
                        ?.firstOrNull()
                        ?.versions
                        ?.firstOrNull { it.width == 434 || it.width == 400 || it.width == 984 }
                        ?.path
                        ?.let {
                            if (it.isEmpty()) return@let null
                            return it
                        }
                ?: images?.firstOrNull()?.versions?.lastOrNull()?.path
    }
}
