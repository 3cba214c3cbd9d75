package at.orf.android.orfaudioplayer.model

import at.orf.android.oe3.di.provideGson
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BroadcastExtTest {

    private fun at(time: String) = DateTime("2026-12-12T${time}+01:00")

    private val broadcast = provideGson().fromJson("""
        {"id": 1, "title": "Show", "isOnDemand": true,
         "items": [
           {"id": 10, "title": "Song", "type": "M", "isOnDemand": true,
            "startISO": "2026-12-12T06:00:00+01:00", "endISO": "2026-12-12T06:04:00+01:00"},
           {"id": 11, "title": "Talk", "type": "B", "isOnDemand": true,
            "startISO": "2026-12-12T06:03:00+01:00", "endISO": "2026-12-12T06:10:00+01:00"},
           {"id": 12, "title": "", "type": "M", "isOnDemand": true},
           {"id": 13, "title": "Live only", "type": "M", "isOnDemand": false},
           {"id": 14, "title": "Jingle", "type": "J", "isOnDemand": true}],
         "streams": [
           {"loopStreamId": "a", "startISO": "2026-12-12T06:00:00+01:00", "endISO": "2026-12-12T07:00:00+01:00"},
           {"loopStreamId": "b", "startISO": "2026-12-12T07:00:00+01:00", "endISO": "2026-12-12T08:00:00+01:00"}],
         "marks": [{"type": "out", "timestampOffset": 5}, {"type": "in", "timestampOffset": 90}],
         "images": [{"category": "imgred", "versions": [{"width": 100, "path": "red-100"}]},
                    {"category": "imgcov", "versions": [{"width": 50, "path": "cov-50"}, {"width": 400, "path": "cov-400"}]}]}
    """, Broadcast::class.java)

    @Test
    fun findsItemsByIdAndByTime() {
        assertEquals("Talk", broadcast.getItemById(11)!!.title)
        assertNull(broadcast.getItemById(99))
        assertEquals(10, broadcast.getBroadcastItemByTime(at("06:00:00"))!!.id)
        // Where two items overlap, the later start wins.
        assertEquals(11, broadcast.getBroadcastItemByTime(at("06:03:30"))!!.id)
        assertNull(broadcast.getBroadcastItemByTime(at("06:30:00")))
    }

    @Test
    fun picksStreamForTimeAndFirstMarkIn() {
        assertEquals("a", broadcast.getStream(at("06:30:00"))!!.loopStreamId)
        assertEquals("b", broadcast.getStream(at("07:00:00"))!!.loopStreamId)
        assertNull(broadcast.getStream(at("08:00:00")))
        assertEquals(90, broadcast.getFirstMarkIn()!!.timestampOffset)
    }

    @Test
    fun filterItemsKeepsTitledOnDemandItemsOfListedTypes() {
        val copy = broadcast.copy()
        copy.filterItems()
        assertEquals(listOf(10, 11), copy.items!!.map { it.id })
    }

    @Test
    fun imageUrlPrefersCoverImageAndKnownWidth() {
        assertEquals("cov-400", broadcast.getImageUrl())
    }

    @Test
    fun anEmptyImageOrVersionListGivesNoImage() {
        val gson = provideGson()
        val moderatorWithoutVersions = gson.fromJson("""{"id": 2, "title": "Show", "images": [{"category": "imgmod", "versions": []}]}""", Broadcast::class.java)
        assertNull(CurrentSong(moderatorWithoutVersions, null, false).moderatorImageUrl)
        assertNull(gson.fromJson("""{"id": 3, "images": []}""", Highlight::class.java).getImageUrl())
        assertNull(gson.fromJson("""{"id": 4, "images": [{"category": "imgcov", "versions": []}]}""", Highlight::class.java).getImageUrl())
    }
}
