/*
 * Shows an ad's web view as a parallax list item with a title and a close control. bind sizes the
 * item from the ad's height in dp and shrinks it, along with the web view's initial zoom, when it
 * would exceed the display height minus 234 dp. It then hands the banner to the parallax base
 * class and pins the controls as the sticky target. The close click reports the last bound
 * AdResponse.
 */
package at.orf.android.oe3.ad

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemParallaxAdBinding
import at.orf.android.oe3.parallax.ParallaxViewHolder
import at.orf.orfads.AdResponse

class AdViewHolder(private val binding: ItemParallaxAdBinding, closeAdClick: (AdResponse) -> Unit) :
    ParallaxViewHolder<AdResponse>(binding.root) {
    private var adResponse: AdResponse? = null

    companion object {
        fun create(parent: ViewGroup, closeAdClick: (AdResponse) -> Unit): AdViewHolder {
            val binding = ItemParallaxAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return AdViewHolder(binding, closeAdClick)
        }
    }

    /**
     * Clicks before any bind with a non-null ad do nothing, since adResponse is still null.
     */
    init {
        binding.closeAds.setOnClickListener {
            adResponse?.let {
                closeAdClick(it)
            }
        }
    }

    /**
     * A null argument leaves the holder showing whatever it bound before.
     */
    fun bind(data: AdResponse?) {
        data?.let { ad ->
            binding.banner.removeAllViews()

            this.adResponse = ad

            val systemDisplayMetrics = Resources.getSystem().displayMetrics
            val displayHeight = systemDisplayMetrics.heightPixels
            var height = ad.height

            val pxAdHeight = getPx(height.toFloat(), systemDisplayMetrics)

            val pxDisplayheight = displayHeight - getPx(234f, systemDisplayMetrics)

            // Shrink the ad when it does not fit into the available display height
            if (pxDisplayheight < pxAdHeight) {
                // Example at density 3 with a 2000 px display: 234 dp is 702 px, leaving 1298 px;
                // a 600 dp ad is 1800 px, so scale is about 0.72, the initial scale is 216 and the
                // height becomes 432 dp.
                val scale = pxDisplayheight.toDouble() / pxAdHeight.toDouble()
                ad.webView.setInitialScale((300 * scale).toInt())
                height = (height * scale).toInt()
            }

            adjustViewHeight(binding.root, height)
            adjustViewHeight(binding.banner, height)
            setParallaxView(binding.banner)
            setStickyViewTarget(binding.adControls)
            binding.title.text = ad.title
            binding.banner.removeAllViews()
            binding.banner.addView(ad.webView)

        }
    }

    /**
     * Treats heightInPx as dp, converts it with the view's own display metrics and adds
     * ads_controls_height so the controls fit too; a null view or null layout params changes
     * nothing.
     */
    private fun adjustViewHeight(view: View?, heightInPx: Int) {
        var params = view?.layoutParams

        val displayMetrics = view?.resources?.displayMetrics
        val heightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            heightInPx.toFloat(),
            displayMetrics
        ).toInt()

        val adControlHeight = binding.root.resources.getDimension(R.dimen.ads_controls_height)

        params?.height = heightPx + adControlHeight.toInt()

        view?.layoutParams = params
    }

    private fun getPx(dp: Float, displayMetrics: DisplayMetrics?): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            displayMetrics
        ).toInt()
    }
}
