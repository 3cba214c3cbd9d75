/*
 * Holds one weekday index and whether the alarm repeats on that day, and is Parcelable so the
 * repeating days of an alarm can be passed in a Parcel.
 */
package at.orf.android.oe3.alarm.models

import android.os.Parcel
import android.os.Parcelable

class AlarmDayModel(val day: Int, var enabled: Boolean) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(day)
        dest.writeInt(if (enabled) 1 else 0)
    }

    class Creator : Parcelable.Creator<AlarmDayModel> {

        override fun createFromParcel(parcel: Parcel): AlarmDayModel {
            // Reads the two ints in the order writeToParcel wrote them; any non-zero flag means
            // enabled.
            return AlarmDayModel(parcel.readInt(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AlarmDayModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmDayModel> = Creator()
    }

}
