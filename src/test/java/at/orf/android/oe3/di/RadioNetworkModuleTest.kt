/*
 * Checks that the Gson from provideGson turns the station's ISO date strings into Joda DateTime,
 * reads broadcasts with their nested items and day lists with their broadcasts, and writes a
 * DateTime back so that it reads again as the same instant.
 */
package at.orf.android.oe3.di

import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastDay
import at.orf.android.orfaudioplayer.model.getBroadcastItemByTime
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadioNetworkModuleTest {

    private val gson = provideGson()

    /**
     * One broadcast with two items that do not overlap: a music item and a news item, with times
     * given at a +01:00 offset.
     */
    private val broadcastJson = """
        {"id": 7, "broadcastDay": 20261212, "programKey": "4WE", "title": "Weckerl",
         "isOnDemand": true, "startISO": "2026-12-12T06:00:00+01:00", "endISO": "2026-12-12T09:00:00+01:00",
         "items": [
           {"id": 1, "title": "Song A", "interpreter": "Band", "type": "M", "duration": 180000,
            "startISO": "2026-12-12T06:05:00+01:00", "endISO": "2026-12-12T06:08:00+01:00"},
           {"id": 2, "title": "News", "type": "N", "duration": 300000,
            "startISO": "2026-12-12T07:00:00+01:00", "endISO": "2026-12-12T07:05:00+01:00"}]}
    """

    @Test
    fun readsBroadcastWithIsoDatesAndNestedItems() {
        val broadcast = gson.fromJson(broadcastJson, Broadcast::class.java)

        // Millis are compared rather than the DateTime objects, because Joda's equals also
        // compares the zone, which the parsed value may not share.
        assertEquals(DateTime("2026-12-12T06:00:00+01:00").millis, broadcast.startISO!!.millis)
        assertEquals(2, broadcast.items!!.size)
        assertEquals("Band", broadcast.items!![0].interpreter)
        // 07:01 lies inside the news item (07:00 to 07:05) and after the song, which ends at
        // 06:08, so the lookup returns id 2.
        assertEquals(2, broadcast.getBroadcastItemByTime(DateTime("2026-12-12T07:01:00+01:00"))!!.id)
        // A field missing from the JSON stays null.
        assertNull(broadcast.niceTimeISO)
    }

    @Test
    fun readsDayListAndWritesDatesBack() {
        val json = """[{"dateISO": "2026-12-11T00:00:00+01:00", "day": 20261211, "broadcasts": [$broadcastJson]},
                       {"dateISO": "2026-12-12T00:00:00+01:00", "day": 20261212, "broadcasts": []}]"""
        // The anonymous TypeToken subclass keeps the generic List<BroadcastDay> type that Gson
        // needs; a plain class literal would lose the element type.
        val days: List<BroadcastDay> = gson.fromJson(json, object : TypeToken<List<BroadcastDay>>() {}.type)

        assertEquals(listOf(20261211, 20261212), days.map { it.day })
        assertEquals("4WE", days[0].broadcasts!![0].programKey)
        // A round trip through toJson and fromJson must keep the same instant for dateISO.
        val written = gson.toJson(days[1])
        assertEquals(days[1].dateISO!!.millis, gson.fromJson(written, BroadcastDay::class.java).dateISO!!.millis)
    }
}
