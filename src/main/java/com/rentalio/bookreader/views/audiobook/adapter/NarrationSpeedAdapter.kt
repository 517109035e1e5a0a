/*
 * Shows narration speeds as RecyclerView rows, marks the row at speedPosition as selected, and
 * reports row taps to the listener set through setOnSpeedClick. The activity supplies the font,
 * colors and resources used during binding.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.epubreader.R
import unnamed.AudioNarrationSpeedModel

open class NarrationSpeedAdapter(val activity: CustomAudioBookPlayers, private val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>,  val playingSpeed : Int) : RecyclerView.Adapter<NarrationSpeedAdapter.ViewHolder>()
{
    /**
     * Index of the highlighted row, starting at playingSpeed; the adapter never changes it, so the
     * caller must update it and trigger a rebind to move the highlight.
     */
    var speedPosition = playingSpeed
    /**
     * Must be set through setOnSpeedClick before any row is tapped, or the click handler throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var speedClick: NarrationSpeedsClick
    interface NarrationSpeedsClick
    {
        fun onSpeedClick(position: Int, narrationSpeedModel: AudioNarrationSpeedModel)
    }

    override fun getItemCount(): Int
    {
        return audioNarrationSpeedList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {

    }

    fun setOnSpeedClick(onSpeedClick : NarrationSpeedsClick)
    {
        speedClick = onSpeedClick
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = audioNarrationSpeedList[position].speed
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = Typefaces.get(activity.context ,
                activity.resources?.getString(R.string.kitaboo_font_file_name))
        // The marker shows a single character drawn in the typeface loaded from the font file
        // named in resources.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        // Only the row matching speedPosition gets the visible marker and bold black text; e.g.
        // speedPosition 2 highlights the third row. Other rows use INVISIBLE, not GONE, so the
        // marker keeps its space and rows stay aligned.
        if (position == speedPosition)
        {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTypeface(Typeface.DEFAULT_BOLD)
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(activity.resources.getColor(R.color.black))
        }
        else
        {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTypeface(Typeface.DEFAULT)
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(activity.resources.getColor(R.color.gray_active_icon))
        }

        holder.itemView.setOnClickListener()
        {
            // Reports the position captured at bind time together with the model at the holder's
            // current adapter position.
            speedClick.onSpeedClick(position, audioNarrationSpeedList[holder.adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        // attachToRoot is false because RecyclerView attaches row views itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false)
        return NarrationSpeedAdapter.ViewHolder(view)

    }
}
