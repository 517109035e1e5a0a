/*
 * Supplies the text, large icon and tap intent that the player notification shows for an audiobook
 * described by an HDAudioBookModel. getCurrentContentTitle turns the player position into seconds
 * and looks it up in the first TOC entry's children, whose url values end in "=<start second>". It
 * stores the 1-based chapter it finds in playingChapterPosition. getCurrentContentText then reads
 * that field, so the text shows the chapter found by the most recent title call.
 */
package com.rentalio.bookreader.views.audiobook.adapter;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookModel;
import com.rentalio.epubreader.R;
import com.rentalio.exoplayer3.Player;
import com.rentalio.exoplayer3.ui.PlayerNotificationManager;

public class AudioBookDescAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    private Context mContext;
    private Bitmap image;
    /**
     * The 1-based chapter index found by getCurrentContentTitle; 0 means no chapter has matched
     * yet.
     */
    private int playingChapterPosition = 0;
    private HDAudioBookModel audioBookModel;
    /**
     * Position in seconds plus one, as last computed by getCurrentContentTitle.
     */
    long currentPosition = 0;

    public AudioBookDescAdapter(Context context, Bitmap image, HDAudioBookModel audioBookModel) {
        mContext = context;
        this.image = image;
        this.audioBookModel = audioBookModel;
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent names one fixed activity by package and class name instead of resolving an
        // action.
        notificationIntent.setComponent(new ComponentName("com.rentalio.kitaboo.cloudreader", "com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity"));
        // With request code 0 and FLAG_UPDATE_CURRENT, any existing matching PendingIntent is
        // reused and its extras are replaced.
        return PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getCurrentContentText(Player player) {

        // Before any chapter has matched, the book title is shown; otherwise the chapter_of string
        // is formatted with the position and the child count, e.g. 3 and 12.
        return playingChapterPosition == 0 ? audioBookModel.getTitle() :
                mContext.getString(R.string.chapter_of, playingChapterPosition, audioBookModel.getToc().get(0).getChildren().size());
    }

    @Override
    public String getCurrentContentTitle(Player player) {

        // Milliseconds are floored to seconds and 1 is added, e.g. 59999 ms gives 59 + 1 = 60.
        currentPosition = player.getCurrentPosition() / 1000 + 1;
        String chapterName = "";
        if (audioBookModel != null) {
            // i only runs to size - 2, so the last child is reached only through the i + 1
            // branches; with fewer than two children nothing matches and "" is returned.
            for (int i = 0; i < audioBookModel.getToc().get(0).getChildren().size() - 1; i++) {
                // The text after the first "=" must parse as a long, otherwise this throws.
                long chapterStartPosition = Long.parseLong(audioBookModel.getToc().get(0).getChildren().get(i).getUrl().split("=")[1]);
                String chapterEndPosition = i != audioBookModel.getToc().get(0).getChildren().size() - 1
                        ? audioBookModel.getToc().get(0).getChildren().get(i + 1).getUrl().split("=")[1] : "0";
                // Both bounds are inclusive, so a position equal to the next start matches the
                // earlier chapter. With starts 0, 300, 600 and position 300, i = 0 matches and
                // chapter 1 is chosen.
                if (currentPosition >= chapterStartPosition && (Long.parseLong(chapterEndPosition) == 0 || currentPosition <= Long.parseLong(chapterEndPosition))) {
                    playingChapterPosition = i + 1;
                    chapterName = audioBookModel.getToc().get(0).getChildren().get(i).getName();
                    break;
                } else if (i == audioBookModel.getToc().get(0).getChildren().size() - 2 && (Long.parseLong(chapterEndPosition) == 0 || currentPosition >= Long.parseLong(chapterEndPosition))) {
                    playingChapterPosition = i + 2;
                    chapterName = audioBookModel.getToc().get(0).getChildren().get(i + 1).getName();
                    break;
                } else if (currentPosition == player.getDuration() / 1000) {
                    playingChapterPosition = audioBookModel.getToc().get(0).getChildren().size();
                    chapterName = audioBookModel.getToc().get(0).getChildren().get(audioBookModel.getToc().get(0).getChildren().size() - 1).getName();
                }
            }
        }
        // When nothing matches, playingChapterPosition keeps its earlier value while the title is
        // "".
        return chapterName;
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {

        // The bitmap is returned at once rather than through the callback; without an image the
        // placeholder resource is cast to BitmapDrawable.
        return image != null ? image : ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.placeholder)).getBitmap();
    }

    @Override
    public String getCurrentSubText(Player player) {
        return audioBookModel.getTitle();
    }
}
