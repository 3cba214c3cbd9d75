/*
 * Holds the sleep timer state (end time, enabled flag and the index of the chosen length) and
 * flattens it into a Parcel and back.
 */
package at.orf.android.oe3.sleeptimer

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

/**
 * Option indices stored in selectedOption; the repository maps each one to 15, 30, 45 or 60
 * minutes.
 */
const val MIN_15 = 0
const val MIN_30 = 1
const val MIN_45 = 2
const val MIN_60 = 3

/**
 * By default the end time is today at 00:15 and the timer is off.
 */
class SleepTimerModel(
    sleepTimerTime: DateTime = DateTime.now().withTime(0, 15, 0, 0),
    isEnabled: Boolean = false,
    selectedOption: Int = MIN_15
) : Parcelable {


    var sleepTimerTime: DateTime
    var isEnabled: Boolean
    var selectedOption: Int

    init {
        this.sleepTimerTime = sleepTimerTime
        this.isEnabled = isEnabled
        this.selectedOption = selectedOption
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(sleepTimerTime)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(selectedOption)
    }

    class Creator : Parcelable.Creator<SleepTimerModel> {
        /**
         * Reads in write order; any nonzero int becomes enabled.
         */
        override fun createFromParcel(source: Parcel): SleepTimerModel {
            return SleepTimerModel(
                source.readSerializable() as DateTime,
                source.readInt() != 0,
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<SleepTimerModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SleepTimerModel> = Creator()
    }
}
