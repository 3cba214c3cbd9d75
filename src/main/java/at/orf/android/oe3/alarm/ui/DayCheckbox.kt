/*
 * A FrameLayout that inflates a day label over a background, takes the label from android:text,
 * and repaints both when updateState runs. Assigning checked directly does not repaint, so only
 * updateState keeps the flag and the look in step.
 */
package at.orf.android.oe3.alarm.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.CheckboxDayBinding

class DayCheckbox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var _binding: CheckboxDayBinding? = null
    /**
     * Throws once onDetachedFromWindow has cleared _binding. The view is inflated only in init, so
     * re-attaching does not restore it.
     */
    private val binding get() = _binding!!

    var checked = false

    init
    {
        _binding = CheckboxDayBinding.inflate(LayoutInflater.from(context), this, true)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DayCheckbox)
        try{
            binding.checkboxDayName.text = attributes.getText(R.styleable.DayCheckbox_android_text)
        }finally {
            // Recycled in finally so the TypedArray is returned even if reading the text throws.
            attributes.recycle()
        }
    }

    fun updateState(isChecked: Boolean){
        checked = isChecked
        // The checked state gets a white label on the checked drawable, and the unchecked state
        // gets a blue label on the unchecked drawable.
        if(checked){
            binding.checkboxBackground.setBackgroundResource(R.drawable.checkbox_day_checked)
            binding.checkboxDayName.setTextColor(ContextCompat.getColor(context, R.color.white))
        }else{
            binding.checkboxBackground.setBackgroundResource(R.drawable.checkbox_day_unchecked)
            binding.checkboxDayName.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        _binding = null
    }
}
