/*
 * Binds a list of bookmarks to rows showing the bookmark title, its folioID and a "C" glyph in the
 * font from Typefaces. Row taps call onPlayClick and glyph taps call onDeleteClick on the listener
 * set through setBookMarkClickListener, which must be set before any tap. The list is held by
 * reference, so its owner can remove entries and then notify the adapter to redraw.
 */
package unnamed

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R

open class BookMarkAdapter: RecyclerView.Adapter<BookMarkAdapter.BookMarkViewHolder>{

    private var activity: FragmentActivity
    /**
     * The same instance the caller passed in; changes made to it elsewhere show up after the next
     * notify.
     */
    private var bookMarks: ArrayList<BookMarkVO>
    private lateinit var audioBookMarkClick: BookMarkClickListener

    constructor(activity: FragmentActivity,
                bookMarks: ArrayList<BookMarkVO>)
            : super() {
        this.activity = activity
        this.bookMarks = bookMarks

    }


    override fun getItemCount(): Int {
        return bookMarks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookMarkViewHolder {
        return BookMarkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_bookmarks_row,
            parent,
            false
        ))
    }

    fun setBookMarkClickListener(deleteBookMarkClick: BookMarkClickListener) {
        audioBookMarkClick = deleteBookMarkClick
    }


    class BookMarkViewHolder : RecyclerView.ViewHolder{
       constructor(view: View):super(view)
    }

    override fun onBindViewHolder(holder: BookMarkViewHolder, position: Int) {
        val chapterTitle = holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView)
        chapterTitle.text = bookMarks[position].getBookmarkTitle()

        holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView)
            .text = bookMarks[position].folioID.toString()

        val bookMarkPlayIcon = Typefaces.get(
            activity,
            activity.resources.getString(R.string.kitaboo_font_file_name)
        )
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
            .typeface = bookMarkPlayIcon

        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
            .text = "C"

        // Both handlers read holder.adapterPosition when tapped, so the bookmark passed is the one
        // at the row's current position, not the position it was bound at.
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    audioBookMarkClick.onDeleteClick(holder.adapterPosition, bookMarks[holder.adapterPosition])
                    // Runs after the callback returns and reads the list at the row's position
                    // again.
                    Log.e("ids",bookMarks[holder.adapterPosition].localID.toString())
                }

            })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                audioBookMarkClick.onPlayClick(holder.adapterPosition, bookMarks[holder.adapterPosition])
            }

        })



    }

    interface BookMarkClickListener{
        fun onDeleteClick(pos: Int, bookMark: BookMarkVO)
        fun onPlayClick(pos: Int, bookMark: BookMarkVO)
    }
}
