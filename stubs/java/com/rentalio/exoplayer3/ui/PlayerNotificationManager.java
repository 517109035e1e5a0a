// Stand-in for ExoPlayer 2's PlayerNotificationManager (renamed as com.rentalio.exoplayer3, which
// no registry serves): posts the player's media notification (title, text and artwork from a
// MediaDescriptionAdapter; previous, rewind, play/pause, fast-forward and next buttons) while a
// player is set and prepared, and sends the buttons through its ControlDispatcher. Previous and
// next are dispatched as seeks to window -2 and -1.
package com.rentalio.exoplayer3.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.exoplayer3.ControlDispatcher;
import com.rentalio.exoplayer3.Player;

/**
 * Unlike ExoPlayer's manager, this one posts a plain Notification with no MediaStyle or media
 * session. It always shows the same five buttons, with no stop or custom actions, and its
 * fast-forward and rewind steps are fixed at the 15 and 5 second defaults rather than settable.
 */
public class PlayerNotificationManager {

    public static final String ACTION_PLAY = "com.rentalio.exoplayer.play";
    public static final String ACTION_PAUSE = "com.rentalio.exoplayer.pause";
    public static final String ACTION_PREVIOUS = "com.rentalio.exoplayer.prev";
    public static final String ACTION_NEXT = "com.rentalio.exoplayer.next";
    public static final String ACTION_FAST_FORWARD = "com.rentalio.exoplayer.ffwd";
    public static final String ACTION_REWIND = "com.rentalio.exoplayer.rewind";

    /** Tells apart the buttons of several managers posting under one notification id. */
    private static final String EXTRA_INSTANCE_ID = "INSTANCE_ID";
    private static int instanceIdCounter;

    public static final long DEFAULT_FAST_FORWARD_MS = 15000;
    public static final long DEFAULT_REWIND_MS = 5000;

    /** Supplies what the notification shows about the media being played. */
    public interface MediaDescriptionAdapter {

        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        default String getCurrentSubText(Player player) {
            return null;
        }

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface NotificationListener {

        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    /** Takes artwork that arrives after the notification was built. */
    public final class BitmapCallback {

        public void onBitmap(final Bitmap bitmap) {
            if (bitmap != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            postNotification(bitmap);
                        }
                    }
                });
            }
        }
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final NotificationManager notificationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int instanceId = instanceIdCounter++;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateNotification();
        }
    };
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId) == instanceId) {
                onAction(intent.getAction());
            }
        }
    };

    private Player player;
    private ControlDispatcher controlDispatcher;
    private NotificationListener notificationListener;
    private boolean isNotificationStarted;
    private boolean colorized;
    private int color;

    public PlayerNotificationManager(Context context, String channelId, int notificationId,
                                     MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
                                                                          int channelName, int notificationId,
                                                                          MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(channelName),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    /** A null player takes the notification down. */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
            if (player == null) {
                stopNotification();
            }
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            updateNotification();
        }
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** Rebuilds the notification, e.g. after the chapter changed. */
    public void invalidate() {
        if (isNotificationStarted && player != null) {
            updateNotification();
        }
    }

    private void updateNotification() {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            stopNotification();
            return;
        }
        postNotification(mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback()));
    }

    private void postNotification(Bitmap largeIcon) {
        boolean playing = player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setSubText(mediaDescriptionAdapter.getCurrentSubText(player))
                .setLargeIcon(largeIcon)
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "Previous", actionIntent(ACTION_PREVIOUS))
                .addAction(android.R.drawable.ic_media_rew, "Rewind", actionIntent(ACTION_REWIND))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", actionIntent(playing ? ACTION_PAUSE : ACTION_PLAY))
                .addAction(android.R.drawable.ic_media_ff, "Fast forward", actionIntent(ACTION_FAST_FORWARD))
                .addAction(android.R.drawable.ic_media_next, "Next", actionIntent(ACTION_NEXT));
        if (color != 0) {
            builder.setColor(color);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setColorized(colorized);
        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        if (!isNotificationStarted) {
            isNotificationStarted = true;
            IntentFilter filter = new IntentFilter();
            for (String action : new String[]{ACTION_PLAY, ACTION_PAUSE, ACTION_PREVIOUS, ACTION_NEXT,
                    ACTION_FAST_FORWARD, ACTION_REWIND}) {
                filter.addAction(action);
            }
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(actionReceiver, filter);
            }
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private void stopNotification() {
        if (isNotificationStarted) {
            isNotificationStarted = false;
            notificationManager.cancel(notificationId);
            context.unregisterReceiver(actionReceiver);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_INSTANCE_ID, instanceId);
        return PendingIntent.getBroadcast(context, instanceId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void onAction(String action) {
        // ExoPlayer's manager starts with a DefaultControlDispatcher. Here there is none until
        // setControlDispatcher is called, so every button pressed before then is dropped.
        if (player == null || controlDispatcher == null) {
            return;
        }
        long position = player.getCurrentPosition();
        if (ACTION_PLAY.equals(action)) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                controlDispatcher.dispatchSeekTo(player, 0, 0);
            }
            controlDispatcher.dispatchSetPlayWhenReady(player, true);
        } else if (ACTION_PAUSE.equals(action)) {
            controlDispatcher.dispatchSetPlayWhenReady(player, false);
        } else if (ACTION_PREVIOUS.equals(action)) {
            // ExoPlayer's manager seeks to the start of the current window when more than 3
            // seconds have played. Here previous is always passed on as a seek to window -2.
            controlDispatcher.dispatchSeekTo(player, -2, position);
        } else if (ACTION_NEXT.equals(action)) {
            controlDispatcher.dispatchSeekTo(player, -1, position);
        } else if (ACTION_FAST_FORWARD.equals(action)) {
            controlDispatcher.dispatchSeekTo(player, 0, Math.min(position + DEFAULT_FAST_FORWARD_MS, player.getDuration()));
        } else if (ACTION_REWIND.equals(action)) {
            controlDispatcher.dispatchSeekTo(player, 0, Math.max(position - DEFAULT_REWIND_MS, 0));
        }
    }
}
