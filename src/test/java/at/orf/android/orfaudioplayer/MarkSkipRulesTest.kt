package at.orf.android.orfaudioplayer

import at.orf.android.oe3.di.provideGson
import at.orf.android.orfaudioplayer.model.Broadcast
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The marks MusicService's metadata timer skips by: from a mark-out to the next mark-in, stop after the last. */
@RunWith(RobolectricTestRunner::class)
class MarkSkipRulesTest {

    private fun at(time: String) = DateTime("2026-12-12T${time}+01:00")

    private val broadcast = provideGson().fromJson("""
        {"id": 1, "title": "Show", "isOnDemand": true,
         "marks": [{"type": "in", "timestampISO": "2026-12-12T06:00:00+01:00"},
                   {"type": "out", "timestampISO": "2026-12-12T06:20:00+01:00"},
                   {"type": "in", "timestampISO": "2026-12-12T06:25:00+01:00"},
                   {"type": "out", "timestampISO": "2026-12-12T07:00:00+01:00"}]}
    """, Broadcast::class.java)

    @Test
    fun aMarkOutLeadsToTheNextMarkInAndTheLastMarkOutEndsTheBroadcast() {
        val out = broadcast.getNextMarkOut(at("06:10:00"))!!
        assertEquals(at("06:20:00"), out.timestampISO)
        assertEquals(at("06:25:00"), broadcast.getNextMarkIn(out.timestampISO)!!.timestampISO)
        assertEquals(at("07:00:00"), broadcast.getNextMarkOut(at("06:30:00"))!!.timestampISO)
        assertNull(broadcast.getNextMarkIn(at("07:00:00")))

        assertFalse(broadcast.isAfterLastMarkOut(at("06:59:59")))
        assertTrue(broadcast.isAfterLastMarkOut(at("07:00:00")))
    }
}
