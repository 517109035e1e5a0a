/*
 * Shows the audiobook's chapters in a vertical RecyclerView and passes chapter taps on to
 * HDAudioTOCController. The view is inflated in onCreateView. onActivityCreated then builds the
 * adapter from the controller's chapter data and installs the click listener, so selectChapter
 * only has an effect after that point. Both the click path and selectChapter push the highlighted
 * position into the adapter and redraw the whole list.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audiobook.chapters.AudioChaptersAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.epubreader.R
import kotlinx.android.synthetic.main.audio_book_chapter.*

class AudioChapterFragment : Fragment() {

    private lateinit var chaptersAdapter: AudioChaptersAdapter
    // Starts at -1 and is handed to the adapter only when the adapter is created; each chapter
    // click overwrites it.
    private var selectedIndex = -1
    private var isPlaying = false

    fun newInstance(): AudioChapterFragment {
        return AudioChapterFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        chaptersRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // activity!! throws if the fragment has no activity at this point, and the chapter data is
        // read once here.
        chaptersAdapter = AudioChaptersAdapter(
            activity!!,
            HDAudioTOCController.getChapterData(),
            selectedIndex,
            isPlaying
        )

        chaptersRecyclerView.adapter = chaptersAdapter

        chaptersAdapter.setAudioChaptersClick(object : AudioChaptersAdapter.ChapterClickListener {
            override fun onChapterClick(position: Int, content: HDAudioBookModel.Children) {

                selectedIndex = position

                // update adapter UI
                chaptersAdapter.setPlayingPosition(position)
                chaptersAdapter.notifyDataSetChanged()

                // The adapter is queried after setPlayingPosition, and the result becomes the last
                // argument; the controller gets a one-based number, so a tap on row 0 sends 1.
                if (chaptersAdapter.getHighlightedPosition() == position) {
                    HDAudioTOCController.playPause(content, position + 1, true)
                } else {
                    HDAudioTOCController.playPause(content, position + 1, false)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.audio_book_chapter, container, false)
        return rootView
    }

    /**
     * Updates the highlighted chapter and playing state, if the adapter exists yet.
     */
    fun selectChapter(position: Int, playingState: Boolean) {
        // Calls that arrive before onActivityCreated would otherwise hit
        // UninitializedPropertyAccessException on the lateinit field.
        if (::chaptersAdapter.isInitialized) {
            chaptersAdapter.setPlayingPosition(position)
            chaptersAdapter.setAudioPlaying(playingState)
            chaptersAdapter.notifyDataSetChanged()
        }
    }
}
