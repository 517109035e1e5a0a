/*
 * Plays an audiobook from an Android service. It builds a player, loads a cover image, and then
 * creates the media notification and prepares the audio source. It also requests audio focus and
 * listens on an event bus for seek and play/pause events. Start and bind intents carry the audio
 * URL, the thumbnail URL and a serialized chapter model. preparePlayerAndNotification builds only
 * the pieces whose fields are still null. Notification buttons, focus changes and bus events all
 * act on the one player field, and user-facing changes are sent back as local broadcasts.
 * onDestroy saves the position in seconds under the book id, releases the player and abandons
 * audio focus.
 */
package com.rentalio.bookreader.views.audiobook.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookDescAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookModel
import com.rentalio.commons.renderClient.action.SeekEvent
import com.rentalio.commons.renderClient.action.PlayPauseEvent
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.ControlDispatcher
import com.rentalio.exoplayer3.DefaultLoadControl
import com.rentalio.exoplayer3.DefaultRenderersFactory
import com.rentalio.exoplayer3.ExoPlayerFactory
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.ExtractorMediaSource
import com.rentalio.exoplayer3.trackselection.AdaptiveTrackSelection
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.ui.PlayerNotificationManager
import com.rentalio.exoplayer3.upstream.DataSource
import com.rentalio.exoplayer3.upstream.DefaultAllocator
import com.rentalio.exoplayer3.upstream.DefaultDataSourceFactory
import com.rentalio.exoplayer3.util.Util
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The class is its own notification listener, audio-focus listener and control dispatcher. As a
 * result, notification buttons and focus changes arrive here as callbacks and drive the same
 * simpleExoPlayer.
 */
class AudioBookService : Service(), PlayerNotificationManager.NotificationListener,
    AudioManager.OnAudioFocusChangeListener, ControlDispatcher {

    companion object {
        /**
         * Every broadcast from updateUI uses this action, so a receiver must register for it with
         * LocalBroadcastManager.
         */
        const val ACTIVITY_UPDATE_ACTION =
            "com.rentalio.audio.NotificationUpdate"
    }

    private var notificationManager: NotificationManager? = null
    private var playerNotificationManager: PlayerNotificationManager? = null
    /**
     * Only onStartCommand sets this, from the "bookId" extra. A service that is only bound keeps
     * 0, and onDestroy then saves the position under the key "0".
     */
    private var bookId: Long = 0
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Both the PlayerNotificationManager and the cancel call in onDestroy use this id, so they
     * address the same notification.
     */
    private val notificationId = 898

    private var trackSelector: DefaultTrackSelector? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var hdAutoBookModel: HDAudioBookModel? = null
    private var rxBus: RxBus? = null
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * This is the one-based index of the chapter that holds the playhead, as found by
     * updateChapterPosition. It keeps its last value when no chapter matches.
     */
    private var playingChapterPosition: Int = 0
    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequest? = null
    private var thumbnailTarget: Target? = null
    /**
     * Ducking sets this flag so that the next focus gain raises the volume exactly once and then
     * clears it.
     */
    private var volumeLowered = false

    private var mMessenger: Messenger? = null

    /**
     * Handler of incoming messages from clients.
     */
    class IncomingHandler(
        context: Context,
        private val applicationContext: Context = context.applicationContext
    ) : Handler() {
        /**
         * The when block has no branches, so each message falls through to the base Handler's
         * default handling.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
            super.handleMessage(msg)
        }
    }


    private fun setRunning(running: Boolean) {
        // onCreate stores true here and onDestroy stores false, so other components can read
        // whether the service is alive.
        Utils.insertSharedPreferenceBooleanValue(this, "AudioServiceState", running)
    }

    private fun getDominantColor(bitmap: Bitmap): Int {
        // Scaling to 1x1 with filtering blends the whole image into one pixel, and that pixel's
        // ARGB value becomes the notification color.
        val newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true)
        val color = newBitmap.getPixel(0, 0)
        newBitmap.recycle()
        return color
    }

    /**
     * The notification is built and the player prepared only inside the image callbacks. Until the
     * thumbnail loads or fails, the audio source is therefore not prepared.
     */
    private fun loadImage(imageThumbnail: Uri, audioUrl: Uri) {
        // Held in a field: Picasso keeps only a weak reference to the Target.
        thumbnailTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                showNotification(audioUrl, bitmap)
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                showNotification(audioUrl, null)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }
        // Picasso loads the image asynchronously. Either the loaded or the failed callback later
        // calls showNotification, and it passes null when the image cannot be loaded.
        Picasso.with(this).load(imageThumbnail).into(thumbnailTarget)
    }

    /**
     * Each call creates a fresh PlayerNotificationManager with its channel and this service's
     * notification id, and attaches the player, listener and dispatcher. It then prepares the
     * player with a source for audioUrl.
     */
    private fun showNotification(audioUrl: Uri, bitmap: Bitmap?) {

        if (notificationManager == null) {
            notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }

        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
            this@AudioBookService,
            "Channel_Id",
            R.string.exo_download_notification_channel_name,
            notificationId,
            AudioBookDescAdapter(this, bitmap, hdAutoBookModel)
        )

        playerNotificationManager?.setPlayer(simpleExoPlayer)

        playerNotificationManager?.setNotificationListener(this)

        // The notification is colorized only when a cover exists, and only on Lollipop or later.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            playerNotificationManager?.setColorized(true)
            playerNotificationManager?.setColor(getDominantColor(bitmap))
        }

        playerNotificationManager?.setControlDispatcher(this)

        // The source uses the factory from prepareBookPlayer, so prepareBookPlayer must have run
        // before this point.
        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
            audioUrl
        )

        // Preparing does not start playback; playback begins only when playWhenReady is set, by
        // play/pause events, notification buttons or a focus gain.
        simpleExoPlayer?.prepare(mediaSource)

        // Subscribes only if preparePlayerAndNotification has not already subscribed.
        if (rxBus == null || compositeDisposable == null) {
            prepareRxBusObservable()
        }

    }

    /**
     * A SeekEvent only refreshes the notification so that its progress matches the new position. A
     * PlayPauseEvent copies isPlaying into playWhenReady. Other event types, errors and completion
     * are ignored.
     */
    private fun getObserver(): DisposableObserver<Any> {
        return object : DisposableObserver<Any>() {
            override fun onNext(t: Any) {
                when (t) {
                    is SeekEvent -> playerNotificationManager?.invalidate()
                    is PlayPauseEvent -> simpleExoPlayer?.playWhenReady = t.isPlaying
                }
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
    }

    private fun doPlayPause() {
        simpleExoPlayer?.playWhenReady = getPlayStatus()
    }

    private fun prepareRxBusObservable() {
        // Events are observed on the main thread because the player and the notification are
        // touched from there. The subscription sits in compositeDisposable so that onDestroy can
        // dispose it.
        rxBus = RxBus.getInstance()
        compositeDisposable = CompositeDisposable()
        compositeDisposable?.add(
            rxBus!!.events()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver())
        )
    }

    override fun dispatchSetShuffleModeEnabled(
        player: Player?,
        shuffleModeEnabled: Boolean
    ): Boolean {
        // The player is left unchanged; the method only reports back the requested shuffle flag.
        return shuffleModeEnabled
    }

    override fun dispatchSetRepeatMode(player: Player?, repeatMode: Int): Boolean {
        // This reports true for any repeat mode other than off, without applying the mode to the
        // player.
        return repeatMode != Player.REPEAT_MODE_OFF
    }

    /**
     * A plain seek uses only positionMs; a position below 0 or beyond the duration returns without
     * seeking or broadcasting. For example, a seek to 30000 on a 60000 ms item seeks to 30 s and
     * broadcasts SeekValue 30000 with nextPreviousIndex 0. After a chapter skip, the broadcast
     * carries the positionMs that was passed in, not the new chapter start.
     */
    override fun dispatchSeekTo(player: Player?, windowIndex: Int, positionMs: Long): Boolean {

        // -1 moves to the next chapter, -2 to the previous one
        when (windowIndex) {
            -1 -> {
                updateChapterPosition(true)
            }
            -2 -> {
                updateChapterPosition(false)
            }
            else -> {
                if (positionMs < 0) return true
                // The bound check reads the duration from the dispatcher's player argument, while
                // the seek itself goes to simpleExoPlayer.
                if (positionMs > player?.duration!!) return true
                simpleExoPlayer?.seekTo(positionMs)
            }
        }
        // isPlayPauseAction is false here, so receivers treat this broadcast as a seek or chapter
        // skip rather than a play/pause.
        updateUI(false, false, positionMs, windowIndex)
        return true
    }

    override fun dispatchSetPlayWhenReady(player: Player?, playWhenReady: Boolean): Boolean {
        simpleExoPlayer?.playWhenReady = playWhenReady
        // This broadcasts the requested play state with the current position in milliseconds and
        // nextPreviousIndex 0. The focus handler also calls it to report its own pauses and
        // resumes.
        updateUI(true, playWhenReady, player?.currentPosition!!,0)
        return playWhenReady
    }

    override fun dispatchStop(player: Player?, reset: Boolean): Boolean {
        // The player is not stopped; the method only echoes back the reset flag.
        return reset
    }

    override fun onCreate() {
        super.onCreate()
        setRunning(true)
        // The player is built here so that it already exists when onStartCommand or onBind runs,
        // and preparePlayerAndNotification then skips rebuilding it.
        prepareBookPlayer()

    }

    override fun onNotificationCancelled(notificationId: Int) {
        // Dismissing the notification stops the started service.
        stopSelf()
    }

    override fun onNotificationStarted(notificationId: Int, notification: Notification?) {
        // This promotes the service to the foreground with the notification and id that
        // PlayerNotificationManager reports.
        startForeground(
            notificationId,
            notification
        )
    }

    /**
     * The result is false when no player exists.
     */
    fun getPlayStatus(): Boolean = simpleExoPlayer?.let { it.playWhenReady } ?: run { false }

    /**
     * Permanent loss pauses the player and broadcasts the paused state. Transient loss pauses it,
     * and only while the device is in ringtone mode it also rewinds and broadcasts. Ducking lowers
     * the volume, and a gain restores it and resumes.
     */
    override fun onAudioFocusChange(focusChange: Int) {

        when (focusChange) {

            AudioManager.AUDIOFOCUS_LOSS -> {
                // playWhenReady is set directly, and dispatchSetPlayWhenReady then sets it again
                // and broadcasts the paused state to receivers.
                simpleExoPlayer!!.playWhenReady = false

                dispatchSetPlayWhenReady(simpleExoPlayer, false)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                simpleExoPlayer!!.playWhenReady = false

                audioManager?.let { am ->
                    if (am.mode == AudioManager.MODE_RINGTONE) {
                        // While ringing, rewind up to five seconds and report the paused state
                        val binder = Handler()

                        binder.postDelayed(
                            object : Runnable {
                                override fun run() {
                                    simpleExoPlayer?.let { mediaplayer ->
                                        simpleExoPlayer?.let {
                                            // The rewind goes back five seconds with a floor of
                                            // zero: 12000 ms becomes 7000, and 3000 becomes 0.
                                            val rewind = it.currentPosition.let { rt ->
                                                if (rt > 5000) rt - 5000 else 0L
                                            }
                                            mediaplayer.seekTo(rewind)
                                        }
                                    }
                                    dispatchSetPlayWhenReady(simpleExoPlayer, false)
                                }
                            }
                            , 100
                        )
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                //What this means is that we need to reduce the music volume
                //and not pause.
                audioManager?.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND)
                volumeLowered = true
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                //Restore the volume
                if (volumeLowered) {
                    audioManager?.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND)
                    volumeLowered = false
                }
                // Any focus gain resumes playback and broadcasts the playing state, whatever the
                // state was before the loss.
                simpleExoPlayer!!.playWhenReady = true
                dispatchSetPlayWhenReady(simpleExoPlayer, true)
            }
        }

    }

    private fun handleAudioFocus() {
        // On O and later, the request object is kept in focusRequest because onDestroy must pass
        // the same object to abandonAudioFocusRequest. On older versions the listener itself
        // identifies the request. Since delayed gain is accepted, a late grant arrives as
        // AUDIOFOCUS_GAIN and starts playback.
        audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mPlaybackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                    setAudioAttributes(mPlaybackAttributes)
                    setAcceptsDelayedFocusGain(true)
                    setOnAudioFocusChangeListener(this@AudioBookService, Handler())
                    build()
                }
            audioManager?.requestAudioFocus(focusRequest)
        } else {
            audioManager?.requestAudioFocus(
                this@AudioBookService,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    /**
     * Chapters come from model.toc[0].children, and the text after the first "=" in each entry's
     * url is parsed as that chapter's start second. Each url must contain "=" followed by a whole
     * number, or the split or toLong call throws.
     */
    private fun updateChapterPosition(isNextChapterClicked: Boolean) {
        simpleExoPlayer?.let { mediaPlayer ->
            hdAutoBookModel?.let { model ->
                val currentInSec = mediaPlayer.currentPosition / 1000
                // Chapter i matches when the playhead is above its start minus one and below the
                // next chapter's start; the last chapter has no upper bound. With starts 0, 120
                // and 300 and the playhead at 150 s, only i=1 matches (119 < 150 < 300), so the
                // position becomes 2.
                for (i in model.toc[0].children.indices) {
                    var chapterStart =
                        model.toc[0].children[i].url.split("=")[1].toLong() - 1
                    var nextChapterStart = 0L
                    if (i != model.toc[0].children.size - 1) {
                        nextChapterStart =
                            model.toc[0].children[i + 1].url.split("=")[1]
                                .toLong()
                    }
                    if (currentInSec > chapterStart && (nextChapterStart == 0L || currentInSec < nextChapterStart)) {
                        playingChapterPosition = i + 1
                    }
                }

                // Continuing that example, "next" seeks to children[2], which is 300 × 1000 =
                // 300000 ms. A position equal to the number of chapters means the last chapter is
                // playing, and then nothing happens.
                if (isNextChapterClicked) {
                    //increase chapter position
                    if (playingChapterPosition > 0) {
                        if (playingChapterPosition < model.toc[0].children.size) {
                            when {
                                // Only while paused is the index also advanced after the seek;
                                // during playback it stays put until the next scan.
                                !mediaPlayer.playWhenReady -> {
                                    mediaPlayer.seekTo(
                                        model.toc[0].children[playingChapterPosition].url.split(
                                            "="
                                        )[1].toLong() * 1000
                                    )
                                    if (playingChapterPosition < model.toc[0].children.size)
                                        playingChapterPosition += 1
                                }
                                else -> mediaPlayer.seekTo(
                                    model.toc[0].children[playingChapterPosition].url.split("=")[1]
                                        .toLong() * 1000
                                )
                            }
                        }
                    }

                } else {
                    // decrease chapter position
                    if (playingChapterPosition > 1) {
                        if (playingChapterPosition <= model.toc[0].children.size) {
                            playingChapterPosition -= 1
                            when {
                                !mediaPlayer.playWhenReady -> mediaPlayer.seekTo(
                                    model.toc[0].children[playingChapterPosition - 1].url.split(
                                        "="
                                    )[1].toLong() * 1000
                                )
                                else -> mediaPlayer.seekTo(
                                    model.toc[0].children[playingChapterPosition - 1].url.split(
                                        "="
                                    )[1].toLong() * 1000
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The "isPlayPause" extra holds the playing state, while "isPlayPauseAction" says whether the
     * broadcast came from a play/pause. SeekValue is in milliseconds.
     */
    private fun updateUI(isPlayPause: Boolean, isPlaying: Boolean, position: Long, nextPreviousIndex: Int) {
        val intent = Intent(ACTIVITY_UPDATE_ACTION)
        intent.putExtra("isPlayPause", isPlaying)
        intent.putExtra("isPlayPauseAction", isPlayPause)
        intent.putExtra("SeekValue", position)
        intent.putExtra("nextPreviousIndex", nextPreviousIndex)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Prepares the player: load control, track selector,
     * data source factory and the player instance.
     * */
    private fun prepareBookPlayer() {

        // Buffer thresholds are given in milliseconds and kept to a few seconds, and the builder
        // is told to prioritize time thresholds over size thresholds.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 16))
            .setBufferDurationsMs(
                2 * 1000,
                5 * 1000,
                1500,
                2 * 1000
            )
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(true)
            .createDefaultLoadControl()

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()

        // The selector uses default parameters. It is kept in a field only so that onDestroy can
        // null it.
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        val trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()

        trackSelector!!.parameters = trackSelectorParameters


        /**
         * Data Source Factory
         * */
        mediaDataSourceFactory =
            DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, resources.getString(R.string.app_name))
            )


        val renderersFactory = DefaultRenderersFactory(this)

        // This creates the player but does not prepare it; showNotification prepares it once the
        // image callback runs.
        simpleExoPlayer =
            ExoPlayerFactory.newSimpleInstance(
                this,
                renderersFactory,
                trackSelector!!,
                loadControl,
                null
            )

    }

    /**
     * onBind reads the same extras as onStartCommand, apart from bookId. audioUrl and
     * imageThumbnail must be present, and if the intent has extras, "chapters" must hold an
     * HDAudioBookModel, or the non-null cast throws.
     */
    override fun onBind(intent: Intent?): IBinder {

        intent?.let {

            val audioUrl = it.getStringExtra("audioUrl")

            val imageThumbnail = it.getStringExtra("imageThumbnail")

            val synchroArray = it.extras
            synchroArray?.let {
                hdAutoBookModel = synchroArray!!.getSerializable("chapters") as HDAudioBookModel
            }

            preparePlayerAndNotification(imageThumbnail!!, audioUrl!!)

        }

        // Each bind returns a new binder that gives clients direct access to this service and its
        // player.
        return AudioBookServiceBinder()

    }

    inner class AudioBookServiceBinder : Binder() {

        fun getServiceInstance(): AudioBookService {
            return this@AudioBookService
        }

        fun getExoPlayerInstance(): SimpleExoPlayer {
            // This throws once onDestroy has nulled the player.
            return simpleExoPlayer!!
        }

    }

    override fun onDestroy() {
        setRunning(false)
        // The position is read before the player is released and nulled, and it is stored as whole
        // seconds under the book id: 125800 ms is stored as 125.
        Utils.insertSharedPrefernceIntValues(
            this,
            "kitabooSDKPreference",
            bookId.toString(),
            simpleExoPlayer?.currentPosition!!.toInt() / 1000
        )
        simpleExoPlayer?.release()
        simpleExoPlayer = null
        // Detaching the player and cancelling the notification removes the media controls.
        playerNotificationManager?.setPlayer(null)
        playerNotificationManager = null
        notificationManager?.cancel(notificationId)
        notificationManager = null
        trackSelector = null
        mediaDataSourceFactory = null
        hdAutoBookModel = null
        // Disposing stops bus events from reaching the released player.
        compositeDisposable?.dispose()
        compositeDisposable = null
        // Audio focus is abandoned with the same request object or listener that was used to
        // request it, matching handleAudioFocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager?.abandonAudioFocus(this@AudioBookService)
        }
        audioManager = null
        focusRequest = null
        rxBus = null
        super.onDestroy()
    }

    /**
     * Each step runs only when its field is still null, so repeated start or bind intents reuse
     * the existing player, notification, focus request and subscription.
     */
    private fun preparePlayerAndNotification(imageThumbnail: String, audioUrl: String) {

        /**
         * Prepare the simpleExoPlayer
         * */
        if (simpleExoPlayer == null) {
            prepareBookPlayer()
        }

        if (playerNotificationManager == null) {
            val audioUrlUri = Uri.parse(audioUrl)

            val imageThumbnailUri = Uri.parse(imageThumbnail)

            loadImage(imageThumbnailUri, audioUrlUri)

        }

        if (audioManager == null) {
            handleAudioFocus()
        }

        // While the image is still loading, this subscribes before showNotification runs, and
        // showNotification's own guard then skips subscribing again.
        if (rxBus == null || compositeDisposable == null) {
            prepareRxBusObservable()
        }

    }

    /**
     * onStartCommand has the same required extras as onBind, plus an optional bookId.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        intent?.let {

            bookId = it.getLongExtra("bookId", 0)

            val audioUrl = it.getStringExtra("audioUrl")

            val imageThumbnail = it.getStringExtra("imageThumbnail")

            val synchroArray = it.extras
            synchroArray?.let {
                hdAutoBookModel = synchroArray!!.getSerializable("chapters") as HDAudioBookModel
            }

            preparePlayerAndNotification(imageThumbnail!!, audioUrl!!)

        }

        // With START_STICKY the system can recreate the service with a null intent. The let block
        // is then skipped, and only the player from onCreate exists.
        return Service.START_STICKY
    }


}
