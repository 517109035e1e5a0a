// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (renamed as com.rentalio.exoplayer3, which
// no registry serves): local paths, file: and content: Uris through the ContentResolver, http(s)
// through HttpURLConnection with the given user agent.
package com.rentalio.exoplayer3.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike ExoPlayer's DefaultDataSource, asset:, rawresource: and data: Uris get no handler of
 * their own here; they go to the ContentResolver.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if (scheme == null) {
                    return new FileInputStream(new File(uri.getPath()));
                }
                if (scheme.startsWith("http")) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    return connection.getInputStream();
                }
                return context.getContentResolver().openInputStream(uri);
            }
        };
    }
}
