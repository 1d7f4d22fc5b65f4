/*
 * Builds the media3 data source factory used for playback: DefaultDataSource handles local and
 * content URIs itself and sends HTTP(S) through an OkHttp client with Basic auth from the stored
 * credentials.
 */
package app.media;

import android.content.Context;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public abstract class MusicDataSourceFactory {
    public static DefaultDataSource.Factory createDataSourceFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The credentials and the insecure flag are read only once here, so changed settings need
        // a new factory.
        String username = AppPrefs.getUsername(context);
        String password = AppPrefs.getPassword(context);
        boolean allowInsecure = AppPrefs.isInsecureAllowed(context);
        BasicAuthInterceptor authInterceptor = new BasicAuthInterceptor(username, password);

        // A new builder based on the shared client picked by allowInsecure; a callTimeout of 0
        // means no overall limit, which leaves the 60 s read timeout to catch stalled streams.
        OkHttpClient client = HttpClientProvider.INSTANCE.getClient(allowInsecure).newBuilder().readTimeout(60L, TimeUnit.SECONDS).callTimeout(0L, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).addInterceptor(authInterceptor).build();

        OkHttpDataSource.Factory httpDataSourceFactory = new OkHttpDataSource.Factory(client).setUserAgent("WebDavMusicPlayer/1.0");
        Intrinsics.checkNotNullExpressionValue(httpDataSourceFactory, "setUserAgent(...)");

        return new DefaultDataSource.Factory(context, httpDataSourceFactory);
    }
}
