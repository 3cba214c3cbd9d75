@file:JvmName("BroadcastKt")

package at.orf.android.orfaudioplayer.model

// Prefers the cover image, then the editorial image, then the first one.
fun getImage(images: List<Image>?): Image? {
  var image = images?.firstOrNull { it.category == "imgcov" }
  if (image == null) {
    image = images?.firstOrNull { it.category == "imgred" }
  }
  if (image == null) {
    image = images?.firstOrNull()
  }
  return image
}

// Prefers one of the known widths, falling back to the first version.
fun getImageUrl(images: List<Image>?): String? {
  // Width order in the filter does not matter; the first version in list order with any listed
  // width wins.
  val image = getImage(images)
  val imageUrl =
    image?.versions?.firstOrNull { it.width == 434 || it.width == 400 || it.width == 984 }?.path
  return when {
    // An empty path counts as missing, so the first version is used, which may itself be null.
    imageUrl.isNullOrEmpty() -> image?.versions?.firstOrNull()?.path
    else -> imageUrl
  }
}

/**
 * Strips anything between angle brackets; entities such as &amp; stay encoded.
 */
fun String?.removeHTMLTags(): String? = this?.replace("<[^>]+>".toRegex(), "")
