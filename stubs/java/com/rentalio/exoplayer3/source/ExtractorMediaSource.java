// Stand-in for ExoPlayer 2's ExtractorMediaSource (renamed as com.rentalio.exoplayer3, which no
// registry serves): a media Uri and the DataSource that reads it.
package com.rentalio.exoplayer3.source;

import android.net.Uri;

import com.rentalio.exoplayer3.upstream.DataSource;

public final class ExtractorMediaSource {

    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
