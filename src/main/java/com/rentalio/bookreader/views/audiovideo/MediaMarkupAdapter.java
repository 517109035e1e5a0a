/*
 * A RecyclerView adapter that lists the Content entries of a MediaTocParser. Each row shows the
 * title, the seek time as mm:ss, the description, and a thumbnail read from a file under
 * mMediaThumbnailPath. Clicking a row passes its Content to the OnMediaListItemClickListener. The
 * constructors decide whether there is a parser and a listener, and whether the insight layout
 * with white text is used. The two-argument constructor leaves the parser null, and the list stays
 * empty because nothing sets it afterwards.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.epubreader.R;

import java.io.File;

public class MediaMarkupAdapter extends RecyclerView.Adapter<MediaMarkupAdapter.MarkupViewHolder> {

    final private Context mContext;
    private MediaTocParser videoTocParse;
    private String mMediaThumbnailPath;
    private OnMediaListItemClickListener mItemClickListner;
    private Boolean mIsFromInsight = false;

    @Override
    public int getItemCount() {
        // With no parser, the list has no rows.
        if (videoTocParse != null) {
            return videoTocParse.getContent().size();
        } else {
            return 0;
        }
    }


    public void setListner(OnMediaListItemClickListener listner) {
        this.mItemClickListner = listner;
    }

    @Override
    public void onBindViewHolder(@NonNull MarkupViewHolder holder, int position) {
        if (videoTocParse != null) {
            // A listener is attached only when one is set at bind time. Otherwise a recycled
            // holder keeps any click handler from an earlier bind.
            if (mItemClickListner != null)
                holder.setClickListener(videoTocParse.getContent().get(position), mItemClickListner);

            // The seek time is parsed as a float and cut to whole seconds: "125.9" becomes 125,
            // shown as 02:05.
            int seconds = (int) Float.parseFloat(videoTocParse.getContent().get(position).getSeekTime());
            // Minutes are not wrapped at 60, so hours count as minutes. For example, 3725 s shows as 62:05.
            int mins = seconds / 60;
            seconds = seconds % 60;
            holder.titleView.setText(videoTocParse.getContent().get(position).getTitle());
            holder.timeView.setText("Time : " + String.format("%02d", mins) + ":" + String.format("%02d", seconds));
            holder.descriptionView.setText(videoTocParse.getContent().get(position).getDescription());

            // The row image is the base path, "/", and the entry's chapter image name joined
            // together.
            File file = new File(mMediaThumbnailPath + "/" + videoTocParse.getContent().get(position).getChapterImageURL());
            // The file is decoded only if it exists; otherwise the ImageView is not changed.
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                holder.imageView.setImageBitmap(myBitmap);
            }
        }
    }

    @NonNull
    @Override
    public MarkupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // mIsFromInsight is a Boolean set only by the four-argument constructor; with the other
        // constructors it stays false.
        if (mIsFromInsight)
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.insight_media_markup_item, viewGroup, false);
        else
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.media_markup_item, viewGroup, false);
        return new MarkupViewHolder(view);
    }

    /**
     * The listener argument is stored here, so rows get a click handler; setListner can replace
     * it.
     */
    public MediaMarkupAdapter(Context context, String mediaThumbnailPath, MediaTocParser videoTocParse, OnMediaListItemClickListener monMediaListItemClickListener) {
        mContext = context;
        this.mItemClickListner = monMediaListItemClickListener;
        this.videoTocParse = videoTocParse;
        this.mMediaThumbnailPath = mediaThumbnailPath;
    }

    /**
     * With no parser or listener, getItemCount returns 0.
     */
    public MediaMarkupAdapter(Context context, String mediaThumbnailPath) {
        mContext = context;
        this.mMediaThumbnailPath = mediaThumbnailPath;
    }

    /**
     * Rows get clicks only after setListner. A null isFromInsight throws when it is unboxed in
     * onCreateViewHolder.
     */
    public MediaMarkupAdapter(Context context, String mediaThumbnailPath, MediaTocParser videoTocParse, Boolean isFromInsight) {
        mContext = context;
        this.videoTocParse = videoTocParse;
        this.mMediaThumbnailPath = mediaThumbnailPath;
        this.mIsFromInsight = isFromInsight;
    }

    /**
     * An inner class, so it reads the adapter's mIsFromInsight when each holder is built.
     */
    public class MarkupViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView timeView;
        private TextView descriptionView;


        public MarkupViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_media_image);
            titleView = v.findViewById(R.id.tv_media_title);
            timeView = v.findViewById(R.id.tv_media_time);
            descriptionView = v.findViewById(R.id.tv_media_description);

            // Insight rows get white text on all three labels.
            if (mIsFromInsight) {
                titleView.setTextColor(Color.WHITE);
                timeView.setTextColor(Color.WHITE);
                descriptionView.setTextColor(Color.WHITE);
            }
        }

        /**
         * The row's Content is captured, so a click reports the entry bound most recently.
         */
        public void setClickListener(final Content content, final OnMediaListItemClickListener
                listener) {
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.changeProgressOnMediaItemClick(content);
                        }
                    });
        }
    }
}
