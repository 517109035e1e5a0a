// Stand-in for ExoPlayer 2's DataSource (renamed as com.rentalio.exoplayer3, which no registry
// serves): opens the bytes behind a media Uri.
package com.rentalio.exoplayer3.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    InputStream open(Uri uri) throws IOException;
}
