/*
 * Lists an audiobook's chapters in a RecyclerView. Each row shows the chapter name, a duration
 * parsed from the chapter url, and a play-state glyph drawn in the font loaded through Typefaces.
 * The activity supplies the chapter list, playing position and audio state at construction.
 * setPlayingPosition and setAudioPlaying only store new values, so rows change on their next bind.
 * Taps on a row or on its glyph go to the listener set by setAudioChaptersClick, which must be set
 * before any tap.
 */
package audiobook.chapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookModel
import com.rentalio.epubreader.R

import java.util.Formatter
import java.util.Locale

open class AudioChaptersAdapter: RecyclerView.Adapter<AudioChaptersAdapter.ChapterViewHolder> {

    private var activity: FragmentActivity
    private var chapters: List<HDAudioBookModel.Children>?
    private lateinit var chaptersClick: ChapterClickListener
    /**
     * -1 means no chapter is playing; onBindViewHolder checks for it so that no row gets the
     * playing style.
     */
    private var playingPosition: Int = -1
    /**
     * Assigned only in onBindViewHolder when the playing row is bound. It reports the last row
     * styled as playing, which is not necessarily the current playingPosition.
     */
    private var highlightedPosition = -1
    private var audioPlaying = false

    constructor(activity: FragmentActivity,
                chapters: List<HDAudioBookModel.Children>?, playingPosition: Int,
                audioPlaying: Boolean)
            : super() {
        this.activity = activity
        this.chapters = chapters
        this.playingPosition = playingPosition
        this.audioPlaying = audioPlaying
    }


    override fun getItemCount(): Int {
        return chapters!!.size
    }


    /**
     * Stores the value without notifying the adapter. The caller has to trigger a rebind of the
     * old and new rows for the highlight to move.
     */
    fun setPlayingPosition(playingPosition: Int) {
        this.playingPosition = playingPosition
    }

    /**
     * Splits whole seconds into h:mm:ss, or mm:ss when under an hour. For example, 3725 gives 1
     * hour, 2 minutes and 5 seconds, printed as 1:02:05, while 125 prints as 02:05. Digits follow
     * the default locale.
     */
    fun formatDuration(totalSeconds: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        var seconds = totalSeconds % 60
        var minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)

        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        return ChapterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_book_chapter_row,
            parent,
            false
        ))
    }

    fun setAudioPlaying(audioPlaying : Boolean){
        this.audioPlaying = audioPlaying
    }

    fun getHighlightedPosition(): Int {
        return highlightedPosition
    }

    class ChapterViewHolder : RecyclerView.ViewHolder{
       constructor(view: View):super(view)
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        val chapterTitle = holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
        chapterTitle.text = chapters?.get(position)!!.name

        // the url carries the chapter duration in seconds after "="
        val parts =
            chapters?.get(position)!!.url.split("=")
        // The text after the first "=" must be a plain integer count of seconds. If the url holds
        // more than one "=", only the text between the first and second is parsed.
        holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView)
            .text = formatDuration(parts[1].toInt())

        val chapterPlayIcon = Typefaces.get(
            activity,
            activity.resources.getString(R.string.kitaboo_font_file_name)
        )
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
            .typeface = chapterPlayIcon


        // Rows are recycled, so both branches set every styled property. Without the else branch,
        // a reused row could keep the playing background, colour and glyph.
        if (position == playingPosition && playingPosition != -1) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout)
                .setBackgroundColor(
                    activity.resources.getColor(R.color.playing_chapter_book))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
                .setTextColor(activity.getColor(R.color.black_grey))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).background =
                activity.getDrawable(R.drawable.audio_chapter_play_circle)
            // The playing row shows "K" while audioPlaying is true and "L" otherwise. Every other
            // row always shows "L".
            if(audioPlaying) {
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text =
                    "K"
            } else {
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text =
                    "L"
            }
            highlightedPosition = position
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout)
                .setBackgroundColor(
                    activity.resources.getColor(R.color.white))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text =
                "L"
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
                .setTextColor(activity.getColor(R.color.playing_chapter_book_duration))
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).background =
                activity.getDrawable(R.drawable.audio_chapter_pause_circle)

        }

        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reads the position at click time rather than at bind time, so a row moved
                    // after binding reports where it is now. A tap arriving while the position is
                    // NO_POSITION, during pending layout changes, is ignored.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION) return
                    chaptersClick.onChapterClick(pos,
                        chapters!![pos])
                }

            })

        // The whole row fires the same callback as the glyph, so both taps have the same effect.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return
                chaptersClick.onChapterClick(pos,
                    chapters!![pos])
            }

        })
    }

    /**
     * Must be called before the first tap, since reading the lateinit chaptersClick earlier
     * throws.
     */
    fun setAudioChaptersClick(audioChaptersClick: ChapterClickListener) {
        chaptersClick = audioChaptersClick
    }

    interface ChapterClickListener{
        fun onChapterClick(pos: Int,chapter: HDAudioBookModel.Children)
    }
}
