/*
 * Builds an audiobook control bar that inflates a phone or tablet layout, binds to
 * AudioBookService and, once bound, drives the service's player for play, pause, 15-second skips,
 * chapter jumps, speed changes and bookmarks. Construction decrypts the audio path, starts and
 * binds the service and loads bookmarks from the database. Every method that touches
 * simpleExoPlayer must wait until onServiceConnected has filled it in. Chapters are the children
 * of the first table-of-contents entry, each url carrying a start offset in seconds after an '='
 * sign, and playingChapterPosition is a 1-based index into them. The seek bar counts seconds while
 * the player counts milliseconds, so values are divided or multiplied by 1000 wherever they cross.
 */
package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.action.PlayPauseEvent
import com.rentalio.commons.renderClient.action.SeekEvent
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.Utility.EncryptedResourceLoader
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.ExoPlaybackException
import com.rentalio.exoplayer3.PlaybackParameters
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.squareup.picasso.Picasso

import app.common.device.info.DeviceUtils

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

import unnamed.AudioChapterFragment
import unnamed.AudioNarrationSpeedModel
import unnamed.BookMarkFragment

/**
 * Audio book player view bound to [AudioBookService].
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    /**
     * Only BookMarkFragment and AudioChapterFragment instances are ever refreshed through this;
     * any other fragment is held but ignored.
     */
    private var currentFragment: Fragment? = null
    /**
     * Null until onServiceConnected runs; onResume does nothing and the playing getter reports
     * false while it is null.
     */
    internal var mAudioBookService: AudioBookService? = null
    private lateinit var audioSeekBar: AudioBookSeekBar
    /**
     * 1-based index into the first TOC entry's children; 0 means no chapter chosen yet, which
     * nextChapter treats as nothing to advance from.
     */
    internal var playingChapterPosition = 0
    /**
     * Holds the path passed in until getDecryptedFile replaces it with the loader's URI; the
     * result is sent to the service as the "audioUrl" extra.
     */
    private var mAudioUrl: String?
    private val audioImageUrl: String?
    private var allFilesPath: String?
    private val bookId: Long
    val userId: Long
    /**
     * Comes from the service's binder, and most methods dereference it with !!, so they must not
     * run before the bind completes.
     */
    internal var simpleExoPlayer: SimpleExoPlayer? = null
    internal val hdAutoBookModel: HDAudioBookModel?
    var lastPlayedPosition: Int
    private var intent: Intent? = null
    /**
     * Created lazily by setProgress and shared by every progress loop it posts.
     */
    private var handlers: Handler? = null
    /**
     * Local play flag that setPlayPause keeps equal to the player's playWhenReady; the progress
     * loop stops reposting once it is false.
     */
    internal var isPlaying = false
    /**
     * Start-up request: -1 or 1 starts playback after connecting, any other value leaves it
     * paused.
     */
    internal val isPlayingSong: Int
    /**
     * Index into HDNarrationSpeedController.audioNarrationSpeedList; starts at 2, the entry whose
     * label the speed button shows first.
     */
    private var speedPosition = 2
    /**
     * In-memory bookmarks for this user and book, used for seek bar ticks and the duplicate check;
     * saveBookMarkData appends to it and deleteBookMark removes from it.
     */
    private lateinit var bookMarkVOs: ArrayList<BookMarkVO>
    /**
     * Obtained only after the service connects, so the null checks skip any event raised before
     * then.
     */
    internal var rxBus: RxBus? = null

    /**
     * Stores the arguments and builds the UI at once, which also starts the bind, so the player is
     * not yet available when the constructor returns.
     */
    constructor(
        context: Context,
        audioUrl: String?,
        allAudioPaths: String?,
        hdAutobookModel: HDAudioBookModel?,
        audioImage: String?,
        lastPlayedPosition: Int,
        bookId: Long,
        userId: Long,
        isPlayingSong: Int
    ) : super(context) {
        mAudioUrl = audioUrl
        allFilesPath = allAudioPaths
        hdAutoBookModel = hdAutobookModel
        audioImageUrl = audioImage
        this.lastPlayedPosition = lastPlayedPosition
        this.bookId = bookId
        this.userId = userId
        this.isPlayingSong = isPlayingSong
        // Must come after the assignments above, because building the view reads mAudioUrl,
        // bookId, userId and the model to fill the service intent.
        initAudioControllerView()
    }

    /**
     * Registers this view for player state changes, which drive setProgress and the end-of-track
     * pause; onDestroyCalled removes it again.
     */
    internal fun addExoplayerControlListener() {
        simpleExoPlayer!!.addListener(this)
    }

    /**
     * When the path names an existing file, mAudioUrl becomes the URI returned by
     * EncryptedResourceLoader; a missing file or any thrown exception leaves mAudioUrl as passed
     * in.
     */
    private fun getDecryptedFile(file: String?) {
        try {
            // A null path makes the File constructor throw, which is caught below and leaves
            // mAudioUrl null.
            val f = File(file)
            if (f.exists()) {
                val mFileUri = EncryptedResourceLoader.loadResource(context, file, 0, f.name)
                mAudioUrl = mFileUri.toString()
                Log.e("audio", "audio$mAudioUrl")
                Log.e("audio", "audio" + f.name)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // Only this service's own binder type is accepted; any other binder leaves the view
            // without a player.
            if (binder is AudioBookService.AudioBookServiceBinder) {
                mAudioBookService = binder.getServiceInstance() //Get instance of your service!
                simpleExoPlayer = binder.getExoPlayerInstance()
                rxBus = RxBus.getInstance()
                // Listener, seek bar range and progress loop all need the player, so they are set
                // up here, only after it is taken from the binder.
                addExoplayerControlListener()
                initSeekBar()
                setProgress()
                // The restore runs 500 ms after connecting on the current thread's looper; the
                // block reads the player's duration to validate the resume point.
                Handler().postDelayed({
                    // Example: a saved position of 3 600 000 ms on a 3 600 000 ms track is not
                    // before the end, so playback resumes from 0 instead.
                    if (lastPlayedPosition.toLong() >= simpleExoPlayer!!.duration) {
                        lastPlayedPosition = 0
                    }

                    simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
                    isPlaying = isPlayingSong == -1 || isPlayingSong == 1
                    setPlayPause(isPlaying)
                    // Passes the restored position in whole seconds, e.g. 95 000 ms becomes 95,
                    // flagged as not user-initiated.
                    HDKitabooAudioBookController.audioSeekBarDragged(lastPlayedPosition / 1000, false)
                    // Labels refresh only when a chapter is already chosen and it is not the last;
                    // at chapter 3 of 10 the title becomes children[2]'s name.
                    if (playingChapterPosition > 0) {
                        if (playingChapterPosition < hdAutoBookModel!!.getToc().get(0).getChildren().size) {
                            val audioTitle = findViewById<TextView>(R.id.audioTitleTextView)
                            audioTitle.text = hdAutoBookModel.getToc().get(0)
                                .getChildren().get(playingChapterPosition - 1).getName()
                            val chapterOf = findViewById<TextView>(R.id.chapterOfTextView)
                            chapterOf.text = context.getString(
                                R.string.chapter_of, playingChapterPosition,
                                hdAutoBookModel.getToc().get(0).getChildren().size
                            )
                        }
                    }
                    // Tells other bus subscribers the restored play state.
                    if (rxBus != null) rxBus!!.send(PlayPauseEvent(isPlaying))
                }, 500)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Only logs; the service and player references are kept.
            Log.e("TAg", "onServiceDisconnected")
        }
    }

    private fun initAudioControllerView() {
        val layoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View
        view = if (DeviceUtils.isPhone(context)) {
            layoutInflater.inflate(R.layout.custom_audio_book_controller_view, this)
        } else {
            layoutInflater.inflate(R.layout.custom_audio_book_controller_view_tab, this)
        }
        // Decrypting must come before startBoundService because the service intent carries the
        // resulting mAudioUrl.
        getDecryptedFile(mAudioUrl)
        startBoundService()
        // Bookmarks are read before the seek bar exists since its tick marks and the controller
        // are both seeded from this list.
        bookMarkVOs = DatabaseManager.getInstance(context)
            .getBookMarks(userId, bookId)
        HDKitabooAudioBookController.initialize(hdAutoBookModel)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar = view.findViewById(R.id.audioSeekBar)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
        audioSeekBar.progressDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.audio_progress_drawable
        )
        val audioBookMark =
            findViewById<ImageView>(R.id.audioBookMarkTextViewView)
        audioBookMark.setOnClickListener(this)
        val playPause = findViewById<TextView>(R.id.audioPlayPauseButtonTextView)
        playPause.setOnClickListener(this)
        val forward = findViewById<TextView>(R.id.audioForwardTextViewView)
        forward.setOnClickListener(this)
        val rewind = findViewById<TextView>(R.id.audioRewindTextView)
        rewind.setOnClickListener(this)
        val audioSpeedTextView =
            findViewById<TextView>(R.id.audioSpeedTextView)
        audioSpeedTextView.setOnClickListener(this)
        val nextAudioTextView =
            findViewById<TextView>(R.id.nextAudioTextView)
        nextAudioTextView.setOnClickListener(this)
        val previousAudioTextView: TextView =
            findViewById<TextView>(R.id.previousAudioTextView)
        previousAudioTextView.setOnClickListener(this)
        // Icon font for the five glyph buttons; the forward and rewind labels set below are
        // characters drawn from it.
        val typeface = Typefaces.get(
            getContext(),
            getResources().getString(R.string.kitaboo_font_file_name)
        )
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView)
            .typeface = typeface
        findViewById<TextView>(R.id.audioForwardTextViewView)
            .typeface = typeface
        findViewById<TextView>(R.id.audioRewindTextView)
            .typeface = typeface
        findViewById<TextView>(R.id.nextAudioTextView)
            .typeface = typeface
        findViewById<TextView>(R.id.previousAudioTextView)
            .typeface = typeface
        findViewById<TextView>(R.id.audioForwardTextViewView).text = "Ҹ"
        findViewById<TextView>(R.id.audioRewindTextView).text = "Ҵ"
        // Shows the label of the default speed entry at speedPosition.
        findViewById<TextView>(R.id.audioSpeedTextView).text =
            HDNarrationSpeedController.audioNarrationSpeedList[speedPosition].speed
        findViewById<TextView>(R.id.previousAudioTextView).text =
            PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER
        findViewById<TextView>(R.id.nextAudioTextView).text =
            PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER
        // The thumbnail loads asynchronously, with the placeholder shown meanwhile.
        Picasso.with(context)
            .load(audioImageUrl)
            .placeholder(R.drawable.placeholder)
            .into(findViewById<ImageView>(R.id.chapterThumbnailImageView))
    }

    /**
     * Call only after the player exists, since the range is read from its duration; e.g. 125 400
     * ms gives a max of 125.
     */
    internal fun initSeekBar() {
        audioSeekBar.requestFocus()
        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Every progress change, including the ones setProgress makes itself, reaches the
                // controller; fromUser tells drags apart from programmatic updates.
                HDKitabooAudioBookController.audioSeekBarDragged(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        audioSeekBar.progress = 0
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000
    }

    /**
     * Shows a bottom-anchored dialog prefilled with the model's description as the title and the
     * formatted time; Cancel or a touch outside only dismisses it.
     */
    private fun navigateToBookMarkPopUp(timeInString: String, timeInInt: Int) {
        val bookMarkInflate: View
        val bookMarkPopUp: Dialog = Dialog(context)
        bookMarkPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layout: Int = R.layout.audio_bookmark_dialog_layout
        bookMarkInflate = View.inflate(getContext(), layout, null)
        bookMarkPopUp.setContentView(bookMarkInflate)
        bookMarkPopUp.setCanceledOnTouchOutside(true)
        val cancelBookMarkButton: Button =
            bookMarkInflate.findViewById<Button>(R.id.cancelBookMarkButton)
        val addBookMarkButton: Button =
            bookMarkInflate.findViewById<Button>(R.id.addBookMarkButton)
        val audioBookMarkEditText: EditText =
            bookMarkInflate.findViewById<EditText>(R.id.audioBookMarkEditText)
        val bookMarkAudioDurationTextView: TextView =
            bookMarkInflate.findViewById<TextView>(R.id.audioBookMarkDurationTextView)
        audioBookMarkEditText.setText(hdAutoBookModel!!.getDescription())
        audioBookMarkEditText.requestFocus()
        bookMarkAudioDurationTextView.text = timeInString
        cancelBookMarkButton.setOnClickListener { bookMarkPopUp.dismiss() }
        addBookMarkButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val inputTitle: String = audioBookMarkEditText.getText().toString()
                val timeToShow: String = bookMarkAudioDurationTextView.getText().toString()
                // timeInInt is the millisecond position captured when the bookmark button was
                // tapped, so playback that moves on while the dialog is open does not shift the
                // bookmark.
                HDAudioBookMarkController.addBookMark(inputTitle, timeToShow, timeInInt)
                bookMarkPopUp.dismiss()
            }
        })
        val layoutParams: WindowManager.LayoutParams?
        val window: Window? = bookMarkPopUp.getWindow()
        layoutParams = if (window != null) window.attributes else null
        layoutParams!!.gravity = Gravity.BOTTOM
        bookMarkPopUp.show()
    }

    /**
     * Opens a bottom dialog listing the narration speeds, highlighting the current speedPosition.
     */
    private fun navigateToSpeedUpPopUp() {
        val speedPopUp: Dialog = Dialog(context)
        speedPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val speedPopUpInflate: View
        speedPopUpInflate = if (DeviceUtils.isPhone(getContext())) {
            View.inflate(
                getContext(),
                R.layout.audio_speed_pop_up_layout,
                null
            )
        } else {
            View.inflate(
                getContext(),
                R.layout.audio_speed_pop_up_layout,
                null
            )
        }
        speedPopUp.setContentView(speedPopUpInflate)
        val speedRecyclerView: RecyclerView =
            speedPopUpInflate.findViewById<RecyclerView>(R.id.speedRecyclerView)
        val cancelSpeedButton: Button =
            speedPopUpInflate.findViewById<Button>(R.id.cancelSpeedButton)
        val applySpeedButton: Button =
            speedPopUpInflate.findViewById<Button>(R.id.applySpeedButton)
        speedRecyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        val narrationSpeedAdapter: NarrationSpeedAdapter = NarrationSpeedAdapter(
            this,
            HDNarrationSpeedController.audioNarrationSpeedList, speedPosition
        )
        speedRecyclerView.setAdapter(narrationSpeedAdapter)
        narrationSpeedAdapter.setOnSpeedClick(object : NarrationSpeedAdapter.NarrationSpeedsClick {
            // A tap only moves the adapter's highlight; nothing changes in playback until Apply.
            override fun onSpeedClick(position: Int, model: AudioNarrationSpeedModel) {
                narrationSpeedAdapter.speedPosition = position
                narrationSpeedAdapter.notifyDataSetChanged()
            }
        })
        cancelSpeedButton.setOnClickListener { speedPopUp.dismiss() }
        applySpeedButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // speedPosition changes only here, so Cancel or a touch outside leaves the
                // previous speed and selection untouched.
                speedPosition = narrationSpeedAdapter.speedPosition
                HDNarrationSpeedController.applySpeed(speedPosition)
                speedPopUp.dismiss()
            }
        })
        speedPopUp.setCanceledOnTouchOutside(true)
        val lp: WindowManager.LayoutParams?
        val window: Window? = speedPopUp.getWindow()
        lp = if (window != null) window.attributes else null
        lp!!.gravity = (Gravity.BOTTOM or Gravity.BOTTOM)
        speedPopUp.show()
    }

    fun speedSetCancel() {
        Log.e("used in future", "")
    }

    /**
     * method to set audio play and pause
     *
     * @param isPlay to play or pause
     */
    internal fun setPlayPause(isPlay: Boolean) {
        // The flag and the player's playWhenReady are always set together here; pausing snaps the
        // seek bar to the current second and shows the play glyph, while playing restarts the
        // progress loop and shows the pause glyph.
        isPlaying = isPlay
        simpleExoPlayer!!.setPlayWhenReady(isPlaying)
        if (!isPlaying) {
            val playPause = findViewById<TextView>(R.id.audioPlayPauseButtonTextView)
            playPause.text = PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            val progress =
                simpleExoPlayer!!.currentPosition.toInt() / 1000
            audioSeekBar.progress = progress
        } else {
            setProgress()
            val playPause = findViewById<TextView>(R.id.audioPlayPauseButtonTextView)
            playPause.text = PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT
        }
        // Both branches tell a chapter fragment the new play state.
        updateChaptersInFragment()
    }

    /**
     * position must be a valid index into the speed list; it sets the player's playback parameters
     * from the entry's speedInfo and updates the button label.
     */
    fun setAudioSpeed(position: Int) {
        speedPosition = position
        simpleExoPlayer!!.playbackParameters =
            PlaybackParameters(HDNarrationSpeedController.audioNarrationSpeedList[speedPosition].speedInfo)
        val audioSpeedTextView =
            findViewById<TextView>(R.id.audioSpeedTextView)
        audioSpeedTextView.text = HDNarrationSpeedController.audioNarrationSpeedList[speedPosition].speed
    }

    /**
     * Sets the range and both time labels once, then posts a loop that repeats every 300 ms while
     * isPlaying; called while paused it updates the labels once and the loop ends at its first
     * run.
     */
    internal fun setProgress() {
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000
        val audioDuration = findViewById<TextView>(R.id.currentTimeTextView)
        audioDuration.text = stringForTime(simpleExoPlayer!!.currentPosition.toInt())
        val totAudioDuration = findViewById<TextView>(R.id.endTimeTextView)
        totAudioDuration.text = stringForTime(simpleExoPlayer!!.duration.toInt())
        // Created on the calling thread, so the first call must come from a thread with a looper.
        if (handlers == null) {
            handlers = Handler()
        }
        handlers!!.post(object : Runnable {
            override fun run() {
                if (isPlaying) {
                    val progress =
                        simpleExoPlayer!!.currentPosition.toInt() / 1000
                    audioSeekBar.progress = progress
                    val audioDuration = findViewById<TextView>(R.id.currentTimeTextView)
                    audioDuration.text = stringForTime(simpleExoPlayer!!.currentPosition.toInt())
                    val totAudioDuration = findViewById<TextView>(R.id.endTimeTextView)
                    totAudioDuration.text = stringForTime(simpleExoPlayer!!.duration.toInt())
                    handlers!!.postDelayed(this, 300)
                }
            }
        })
    }

    /**
     * Current instant in UTC as year-month-day hours:minutes:seconds.milliseconds; stamped onto
     * each new bookmark.
     */
    val dateTime: String
        get() {
            val cal: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val currentLocalTime: Date = cal.getTime()
            @SuppressLint("SimpleDateFormat") val date: DateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            date.timeZone = TimeZone.getTimeZone("UTC")
            return date.format(currentLocalTime)
        }

    private fun startBoundService() {
        // The intent carries the audio URI, thumbnail, book id and the serialized model under
        // "chapters".
        intent = Intent(context, AudioBookService::class.java)
        intent!!.putExtra("audioUrl", mAudioUrl)
        intent!!.putExtra("imageThumbnail", audioImageUrl)
        intent!!.putExtra("bookId", bookId)
        val bundle: Bundle = Bundle()
        bundle.putSerializable("chapters", hdAutoBookModel)
        intent!!.putExtras(bundle)
        // BIND_AUTO_CREATE creates the service if needed; the connection callbacks above fire when
        // the bind completes.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // The service is also started unless the "AudioServiceState" preference is true; a started
        // service keeps running after unbind until stopService.
        if (!Utils.getSharedPreferenceBooleanValue(
                context,
                "AudioServiceState",
                false
            )
        ) {
            context.startService(intent)
        }
    }

    private fun unbindService() {
        context.unbindService(connection)
    }

    val playing: Boolean
        /**
         * if mAudioBookService is available then return play status else false
         */
        get() {
            if (mAudioBookService != null) {
                return mAudioBookService!!.getPlayStatus()
            } else if (simpleExoPlayer != null) {
                simpleExoPlayer!!.playWhenReady
            }
            return false
        }
    /**
     * Milliseconds from the player, or 0 before the service has connected.
     */
    val currentPosition: Long
        get() {
            if (simpleExoPlayer != null) {
                return simpleExoPlayer!!.currentPosition
            }
            return 0
        }

    override fun onClick(view: View?) {
        // Play, forward and rewind are ignored until the player exists; next and previous go to
        // the controller regardless.
        when (view!!.id) {
            R.id.audioBookMarkTextViewView -> {
                if (simpleExoPlayer == null) return
                val tickToAdd: Long = simpleExoPlayer!!.currentPosition
                Log.e("tickToAdd", "" + tickToAdd)
                var exist = false
                for (hdAutoBookModel1: BookMarkVO? in bookMarkVOs) {
                    // Duplicates are detected per whole second: positions of 61 800 ms and 61 200
                    // ms both give 61, so the toast is shown and no dialog opens.
                    if (tickToAdd.toInt() / 1000 == hdAutoBookModel1!!.getBookmarkPageID() / 1000) {
                        exist = true
                        break
                    }
                }
                if (exist) {
                    Toast.makeText(context, "already exist", Toast.LENGTH_SHORT).show()
                    return
                }
                val time: String =
                    stringForTime(simpleExoPlayer!!.currentPosition.toInt())
                navigateToBookMarkPopUp(time,
                    simpleExoPlayer!!.currentPosition.toInt())
            }
            R.id.audioPlayPauseButtonTextView -> if (simpleExoPlayer != null) HDKitabooAudioBookController.playAndPause()
            R.id.audioForwardTextViewView -> if (simpleExoPlayer != null) HDKitabooAudioBookController.forward()
            R.id.audioRewindTextView -> if (simpleExoPlayer != null) HDKitabooAudioBookController.rewind()
            R.id.audioSpeedTextView -> {
                navigateToSpeedUpPopUp()
            }
            R.id.nextAudioTextView -> HDKitabooAudioBookController.playNextChapter()
            R.id.previousAudioTextView -> HDKitabooAudioBookController.playPreviousChapter()
            else -> {
            }
        }
    }

    /**
     * Example: 3 725 000 ms is 3725 s, shown as "1:02:05"; 65 000 ms has no hours and is shown as
     * "01:05".
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) mFormatter.format(
            "%d:%02d:%02d",
            hours,
            minutes,
            seconds
        ).toString() else mFormatter.format("%02d:%02d", minutes, seconds).toString()
    }

    fun forwardChapter() {
        // Skips 15 s only when more than 16 s remain; on a 300 000 ms track at 290 000 ms, which
        // is past 284 000, nothing happens.
        if (simpleExoPlayer!!.currentPosition < simpleExoPlayer!!.duration.toInt() - 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition + 15000)
            // While paused the progress loop is not running, so the seek bar is moved by hand.
            if (!isPlaying) {
                audioSeekBar.progress =
                    simpleExoPlayer!!.currentPosition.toInt() / 1000
            }
        }
    }

    fun rewindChapter() {
        // Rewinds only when past 16 s; at 10 s nothing happens rather than jumping to 0.
        if (simpleExoPlayer!!.currentPosition > 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition - 15000)
            if (!isPlaying) {
                audioSeekBar.progress =
                    simpleExoPlayer!!.currentPosition.toInt() / 1000
            }
        }
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    fun onDestroyCalled(forConfigs: Boolean) {
        // The listener is removed before unbinding so no player events reach this view afterwards.
        simpleExoPlayer?.removeListener(this)
        unbindService()
        // With forConfigs true the service is only unbound; otherwise it is also stopped.
        if (!forConfigs) {
            if (intent != null) {
                context.stopService(intent)
            }
        }
    }

    override fun onPlayerStateChanged(b: Boolean, playBackState: Int) {
        when (playBackState) {
            // READY refreshes the range and labels and restarts the loop if playing; ENDED forces
            // the paused state.
            Player.STATE_READY -> setProgress()
            Player.STATE_ENDED -> {
                setPlayPause(false)
                updateChaptersInFragment()
            }
            else -> {
            }
        }
    }

    fun setCurrentFragmentData(currentFragment: Fragment) {
        this.currentFragment = currentFragment
        // Also re-sends the current bookmark list to the controller.
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
    }

    /**
     * Only a BookMarkFragment is refreshed; any other fragment type is left alone.
     */
    private fun updateBookMarksInFragment() {
        if (currentFragment is BookMarkFragment) {
            (currentFragment as BookMarkFragment?)!!.refreshAdapter()
        }
    }

    /**
     * selectChapter takes a 0-based index, hence the -1; with no chapter chosen it receives -1.
     */
    private fun updateChaptersInFragment() {
        if (currentFragment is AudioChapterFragment) {
            (currentFragment as AudioChapterFragment?)!!.selectChapter(
                playingChapterPosition - 1,
                isPlaying
            )
        }
    }

    /**
     * Handles play/pause and next/previous chapter requests.
     */
    fun updatePlayAndProgress(
        playPauseAction: Boolean,
        isPlaying: Boolean,
        progress: Long,
        nextPreviousAction: Int
    ) {
        // -1 means next chapter and -2 means previous, which is skipped on chapter 1; otherwise
        // the isPlaying argument, not the field, is applied, or the UI is resynced to the player's
        // playWhenReady.
        if (nextPreviousAction == -1) {
            nextChapter()
        } else if (nextPreviousAction == -2) {
            if (playingChapterPosition != 1) {
                previousChapter()
            }
        } else if (playPauseAction) {
            setPlayPause(isPlaying)
        } else {
            if (simpleExoPlayer!!.playWhenReady) {
                setPlayPause(true)
            } else {
                setPlayPause(false)
            }
        }
    }

    /**
     * method to play chapter
     *
     * @param content
     * @param position
     */
    fun tapOnPlayPause(
        content: HDAudioBookModel.Children, position: Int,
        isChapterPlaying: Boolean
    ) {
        // Tapping the chapter already playing toggles playback; any other chapter starts playing
        // from its start offset.
        if (isChapterPlaying) {
            if (isPlaying) {
                setPlayPause(false)
            } else {
                setPlayPause(true)
            }
        } else {
            setPlayPause(true)
            // The url must contain '=' followed by digits; e.g. a url ending "=754" seeks to 754
            // 000 ms.
            val list = content.url.split("=".toRegex()).toTypedArray()
            simpleExoPlayer!!.seekTo(list[1].toLong() * 1000)
            val audioTitle = findViewById<TextView>(R.id.audioTitleTextView)
            audioTitle.text = content.name
            setProgress()
            // position is stored as-is, and the rest of the view reads it as 1-based.
            playingChapterPosition = position
            val chapterOf = findViewById<TextView>(R.id.chapterOfTextView)
            chapterOf.text = resources.getString(
                R.string.chapter_of,
                playingChapterPosition,
                hdAutoBookModel!!.getToc().get(0).getChildren().size
            )
        }
    }

    /**
     * on next chapter click
     */
    fun nextChapter() {
        // At 1-based chapter p the next chapter is children[p]; nothing moves at chapter 0 or the
        // last chapter.
        if (playingChapterPosition > 0) {
            if (playingChapterPosition < hdAutoBookModel!!.getToc().get(0)
                    .getChildren().size
            ) {
                // While paused, the chapter index, labels, seek bar and fragment are updated here;
                // e.g. at 3 of 10 it seeks to children[3]'s start and becomes 4.
                if (!isPlaying) {
                    val list = hdAutoBookModel.getToc().get(0)
                        .getChildren().get(playingChapterPosition).url.split("=".toRegex()).toTypedArray()
                    simpleExoPlayer!!.seekTo(list[1].toLong() * 1000)
                    if (playingChapterPosition < hdAutoBookModel.getToc().get(0).getChildren().size) {
                        playingChapterPosition = playingChapterPosition + 1
                    }
                    val audioTitle = findViewById<TextView>(R.id.audioTitleTextView)
                    audioTitle.text = hdAutoBookModel.getToc().get(0).getChildren()
                        .get(playingChapterPosition - 1).getName()
                    val chapterOf = findViewById<TextView>(R.id.chapterOfTextView)
                    chapterOf.text = context.getString(
                        R.string.chapter_of,
                        playingChapterPosition,
                        hdAutoBookModel.getToc().get(0).getChildren().size
                    )
                    audioSeekBar.progress =
                        simpleExoPlayer!!.currentPosition.toInt() / 1000
                    updateChaptersInFragment()
                } else {
                    // While playing this only seeks, leaving playingChapterPosition and the labels
                    // unchanged here.
                    val list = hdAutoBookModel.getToc().get(0)
                        .getChildren().get(playingChapterPosition).url.split("=".toRegex()).toTypedArray()
                    simpleExoPlayer!!.seekTo(list[1].toLong() * 1000)
                }
            }
        }
        // The SeekEvent is sent even when no seek took place.
        if (rxBus != null && rxBus!!.hasObservers()) {
            rxBus!!.send(SeekEvent())
        }
    }

    /**
     * on previous chapter click
     */
    fun previousChapter() {
        // Works only from chapter 2 upward; the index is lowered first, so at 4 it becomes 3 and
        // seeks to children[2] in both branches.
        if (playingChapterPosition > 1) {
            if (playingChapterPosition <= hdAutoBookModel!!.getToc().get(0)
                    .getChildren().size
            ) {
                playingChapterPosition = playingChapterPosition - 1
                if (!isPlaying) {
                    val list = hdAutoBookModel.getToc().get(0)
                        .getChildren().get(playingChapterPosition - 1).url.split("=".toRegex()).toTypedArray()
                    simpleExoPlayer!!.seekTo(list[1].toLong() * 1000)
                    val audioTitle = findViewById<TextView>(R.id.audioTitleTextView)
                    audioTitle.text = hdAutoBookModel.getToc().get(0).getChildren()
                        .get(playingChapterPosition - 1).getName()
                    val chapterOf = findViewById<TextView>(R.id.chapterOfTextView)
                    chapterOf.text = context.getString(
                        R.string.chapter_of,
                        playingChapterPosition,
                        hdAutoBookModel.getToc().get(0).getChildren().size
                    )
                    audioSeekBar.progress =
                        simpleExoPlayer!!.currentPosition.toInt() / 1000
                    updateChaptersInFragment()
                } else {
                    val list = hdAutoBookModel.getToc().get(0)
                        .getChildren().get(playingChapterPosition - 1).url.split("=".toRegex()).toTypedArray()
                    simpleExoPlayer!!.seekTo(list[1].toLong() * 1000)
                }
            }
        }
        if (rxBus != null && rxBus!!.hasObservers()) {
            rxBus!!.send(SeekEvent())
        }
    }

    /**
     * method to seek audio player
     *
     * @param progress
     * @param isUserAction
     */
    fun doProgressChange(progress: Int, isUserAction: Boolean) {
        // progress is in seconds; only user drags move the player, other calls just re-derive the
        // chapter from the value.
        if (isUserAction) {
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.progress = progress
        }
        // At or before the first chapter's start offset, the fragment is told no chapter is
        // selected.
        if (progress <= hdAutoBookModel!!.getToc().get(0)
                .getChildren().get(0).url.split("=".toRegex()).toTypedArray()[1].toLong()
        ) {
            if (currentFragment is AudioChapterFragment) {
                (currentFragment as AudioChapterFragment?)!!.selectChapter(-1, isPlaying)
            }
        }
        // Chapter i matches when progress is above its start minus 1 and below the next start, or
        // when i is last; with starts 0, 120 and 300, progress 120 matches chapter 2 and 150 does
        // too.
        for (i in 0 until hdAutoBookModel.getToc().get(0).getChildren().size) {
            val start = hdAutoBookModel.getToc().get(0).getChildren()[i].url.split("=".toRegex()).toTypedArray()[1]
                .toLong() - 1
            var end: Long = 0
            if (i != hdAutoBookModel.getToc().get(0).getChildren().size - 1) {
                end = hdAutoBookModel.getToc().get(0).getChildren()
                    .get(i + 1).url.split("=".toRegex()).toTypedArray()[1].toLong()
            }

            //for last chapter, there is no end
            if (progress > start) {
                if (end == 0L || progress < end) {
                    playingChapterPosition = i + 1
                    val audioTitle = findViewById<TextView>(R.id.audioTitleTextView)
                    audioTitle.text = hdAutoBookModel.getToc().get(0).getChildren().get(i)
                        .getName()
                    val chapterOf = findViewById<TextView>(R.id.chapterOfTextView)
                    chapterOf.text = context.getString(
                        R.string.chapter_of,
                        playingChapterPosition, hdAutoBookModel.getToc().get(0).getChildren().size
                    )
                    if (rxBus != null && rxBus!!.hasObservers()) {
                        rxBus!!.send(SeekEvent())
                    }
                    updateChaptersInFragment()
                }
            }
        }
        // Previous dims at chapter 1 and next dims at the last chapter; only the alpha changes and
        // taps still go through.
        if (playingChapterPosition == 1) {
            val previousAudioTextView = findViewById<TextView>(R.id.previousAudioTextView)
            previousAudioTextView.alpha = 0.2f
        } else {
            val previousAudioTextView = findViewById<TextView>(R.id.previousAudioTextView)
            previousAudioTextView.alpha = 1f
        }
        if (playingChapterPosition == hdAutoBookModel.getToc().get(0).getChildren().size) {
            val nextAudioTextView = findViewById<TextView>(R.id.nextAudioTextView)
            nextAudioTextView.alpha = 0.2f
        } else {
            val nextAudioTextView = findViewById<TextView>(R.id.nextAudioTextView)
            nextAudioTextView.alpha = 1f
        }
    }

    /**
     * A bookmark's page ID holds its position in milliseconds; playback is forced on before
     * seeking.
     */
    fun playBookMark(bookMark: BookMarkVO) {
        if (simpleExoPlayer == null) {
            return
        }
        if (!isPlaying) {
            simpleExoPlayer!!.playWhenReady = true
            isPlaying = true
        }
        // Called even when already playing, which refreshes the glyph and restarts the progress
        // loop.
        setPlayPause(isPlaying)
        simpleExoPlayer!!.seekTo(bookMark.getBookmarkPageID().toLong())
    }

    /**
     * Removes from the in-memory list by equality, then refreshes the controller and tick marks;
     * this method makes no database call.
     */
    fun deleteBookMark(bookMark: BookMarkVO) {
        bookMarkVOs.remove(bookMark)
        Log.e("after delete", "" + bookMarkVOs.size)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    /**
     * Toggles playback and broadcasts the new state on the bus once it is connected.
     */
    fun playPause() {
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()
        setPlayPause(!isPlaying)
        if (rxBus != null) rxBus!!.send(PlayPauseEvent(isPlaying))
    }

    /**
     * Requires playingChapterPosition of at least 1, since the chapter name is read from
     * children[playingChapterPosition - 1].
     */
    fun saveBookMarkData(title: String, time: String, timeInInt: Int) {
        val bookMarkVO: BookMarkVO = BookMarkVO()
        bookMarkVO.setBookmarkTitle(title)
        bookMarkVO.setChaptername(
            hdAutoBookModel!!.getToc().get(0).getChildren()
                .get(playingChapterPosition - 1).getName()
        )
        bookMarkVO.setDateTime(dateTime)
        bookMarkVO.setMode("N")
        // The formatted time is stored as FolioID and the millisecond position as the page ID,
        // which playBookMark later seeks to.
        bookMarkVO.setFolioID(time)
        bookMarkVO.setBookmarkPageID(timeInInt)
        // The row is keyed by HDKitabooAudioBookController.userId and this view's bookId.
        val localId: Long = DatabaseManager.getInstance(context).insertBookMark(
            bookMarkVO,
            HDKitabooAudioBookController.userId, bookId
        )
        // A returned id of -1 leaves the list, ticks and fragment unchanged.
        if (localId.toInt() != -1) { //for success
            bookMarkVO.setLocalID(localId)
            bookMarkVOs.add(bookMarkVO)
            audioSeekBar.setTickMarkCount(bookMarkVOs)
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            updateBookMarksInFragment()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
    }

    fun onResume() {
        // Before the service connects this does nothing; afterwards it resyncs the flag, glyph and
        // player with the service's play status.
        if (mAudioBookService != null) {
            setPlayPause(mAudioBookService!!.getPlayStatus())
        }
    }

    fun onStopCalled() {}
}
