// Stand-in for what the Kotlin Android Extensions plugin generates for the layout audio_book_chapter
// (kotlinx.android.synthetic.main.audio_book_chapter.*; Maven can't run that compiler plugin): the
// views of that layout the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.audio_book_chapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.epubreader.R

val Fragment.chaptersRecyclerView: RecyclerView
    get() = requireView().findViewById(R.id.chaptersRecyclerView)
