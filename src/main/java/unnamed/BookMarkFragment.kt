/*
 * Shows the bookmarks returned by HDAudioTOCController in a RecyclerView that reuses the chapter
 * layout. Play taps are forwarded to the controller. Delete taps open a bottom dialog; confirming
 * it marks the bookmark, hands it to DatabaseManager with the user and book ids from
 * HDKitabooAudioBookController, removes it from the shared list, redraws and tells the controller.
 * onCreateView must run before onActivityCreated wires the list, since the wiring looks views up
 * through requireView.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.util.Log

class BookMarkFragment : Fragment() {
    private lateinit var bookMarkAdapter: BookMarkAdapter
    /**
     * The same list instance handed to BookMarkAdapter, so removing an entry here removes its row
     * once the adapter is notified.
     */
    private lateinit var bookMarkList: ArrayList<BookMarkVO>


    /**
     * Does nothing until onActivityCreated has built the adapter, so it can be called before the
     * view exists.
     */
    fun refreshAdapter() {
        if (::bookMarkAdapter.isInitialized) {
            bookMarkAdapter.notifyDataSetChanged()

        }
    }


    /**
     * The list is fetched from HDAudioTOCController only here; refreshAdapter redraws the same
     * list without reloading it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bookMarkList = HDAudioTOCController.getBookMArkData()
        requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        bookMarkAdapter =
            BookMarkAdapter(
                activity!!,
                bookMarkList
            )
        requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter =
            bookMarkAdapter

        bookMarkAdapter.setBookMarkClickListener(object : BookMarkAdapter.BookMarkClickListener {
            override fun onDeleteClick(pos: Int, bookMark: BookMarkVO) {
                showDeleteDialog(pos, bookMark)
            }

            // Play taps go straight to the controller, while delete taps only open a confirmation
            // dialog.
            override fun onPlayClick(pos: Int, bookMark: BookMarkVO) {
                HDAudioTOCController.playBookMark(bookMark)
            }


        })


    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.audio_book_chapter, container, false)

    }


    /**
     * Builds an untitled dialog that closes on an outside touch or on Cancel. Deletion happens
     * only from the delete button.
     */
    fun showDeleteDialog(pos: Int, bookMark: BookMarkVO) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.delete_bookmark_dialog_layout, null, false)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        val deleteBookMarkButton: Button = view.findViewById(R.id.deleteBookMarkButton)
        val deleteCancelButton: Button = view.findViewById(R.id.deleteCancelButton)
        val bookMarkTitleTextView: TextView = view.findViewById(R.id.audioBookMarkTextView)
        bookMarkTitleTextView.text = "Do you want to delete "+bookMark.getBookmarkTitle()

        deleteBookMarkButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mode is set on the object itself before the database call, so
                // deleteORUpdateUGCData receives the bookmark already marked "D".
                bookMark.setMode("D")
                bookMarkAdapter.notifyDataSetChanged()
                DatabaseManager.getInstance(activity).deleteORUpdateUGCData(
                    bookMark,
                    HDKitabooAudioBookController.userId,
                    HDKitabooAudioBookController.bookID
                )
                Log.e("local id", bookMark.localID.toString())
                // Removes the entry from the list the adapter shows, then redraws, closes the
                // dialog and finally passes the bookmark to the controller.
                bookMarkList.remove(bookMark)
                bookMarkAdapter.notifyDataSetChanged()
                dialog.dismiss()
                HDAudioTOCController.deleteBookMark(bookMark)

            }
        })

        deleteCancelButton.setOnClickListener(DismissDialogListener(dialog))
        val window = dialog.window
        val wlp = window!!.attributes
        // Changes the window's own attributes object before show so that the dialog is placed at
        // the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM
        dialog.show()

    }

    /**
     * This is an instance method, so an existing fragment is needed to create another. It returns
     * a new fragment with no arguments.
     */
    fun newInstance(): BookMarkFragment {
        return BookMarkFragment()
    }

    /**
     * Dismiss action used by the Cancel button.
     */
    private class DismissDialogListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(p0: View?) {
            dialog.dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
