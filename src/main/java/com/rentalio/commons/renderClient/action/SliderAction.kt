package com.rentalio.commons.renderClient.action

import android.view.View
import com.rentalio.customui.interfaces.ISliderChangeListner

/**
 * The host's page scroll seek bar layout and the listener told of the chapter under the thumb.
 */
data class SliderAction(val seekBarView: View?, val sliderListener: ISliderChangeListner?)
