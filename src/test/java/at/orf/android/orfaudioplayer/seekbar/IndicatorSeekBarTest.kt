package at.orf.android.orfaudioplayer.seekbar

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IndicatorSeekBarTest {

    private val seekBar = IndicatorSeekBar(RuntimeEnvironment.getApplication())
    private val events = mutableListOf<String>()

    // The track runs between the thumb's centres at both ends: 200 px wide here.
    private val thumb = 14 * seekBar.resources.displayMetrics.density
    private val left = thumb / 2

    private fun touch(action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0))
    }

    private fun setUp() {
        seekBar.layout(0, 0, (200 + thumb).toInt(), 40)
        seekBar.setMin(0f)
        seekBar.setMax(3_600_000f)
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                events += "seeking ${seekParams.progress}"
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                events += "start"
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                events += "stop ${seekBar.progress}"
            }
        })
    }

    @Test
    fun touchPositionMapsOntoTheRange() {
        setUp()

        touch(MotionEvent.ACTION_DOWN, left + 50)
        assertEquals(900_000, seekBar.progress)
        touch(MotionEvent.ACTION_MOVE, left + 500)
        assertEquals(3_600_000, seekBar.progress)
        touch(MotionEvent.ACTION_UP, 0f)

        assertEquals(listOf("start", "seeking 900000", "seeking 3600000", "seeking 0", "stop 0"), events)
    }

    @Test
    fun setProgressStaysInRangeAndDisabledBarIgnoresTouches() {
        setUp()

        seekBar.setProgress(5_000_000f)
        assertEquals(3_600_000, seekBar.progress)
        seekBar.setMax(1_800_000f)
        assertEquals(1_800_000, seekBar.progress)

        seekBar.isEnabled = false
        touch(MotionEvent.ACTION_DOWN, left + 100)
        assertEquals(1_800_000, seekBar.progress)
        assertEquals(emptyList<String>(), events)
    }
}
