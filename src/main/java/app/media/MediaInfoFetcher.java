/*
 * Looks up cover art and lyrics for a track query by calling several public music web services,
 * and returns the results as a CoverLyricsMeta. fetchCoverAndLyrics first runs searches on
 * NetEase, QQ and Kugou to collect song ids. It then walks a fixed chain of lyrics sources until
 * one gives usable text. Finally it fills in the cover from fallbacks in order. fetchText and
 * fetchBytes perform the plain GETs over one lazily built shared client and turn a non-success
 * status, a missing body or an exception into null, so the steps that use them only test for null.
 */
package app.media;

import lyrics.LyricsParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class MediaInfoFetcher {
    /**
     * Built on first getValue() from ClientFactory.INSTANCE and then reused by every request in
     * this class, so all calls share one client and its connection pool.
     */
    public static final Lazy httpClient = LazyKt.lazy(ClientFactory.INSTANCE);
    /**
     * Sent as the User-Agent on every request here, cover downloads included.
     */
    public static final String userAgent = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36";

    /**
     * Form-encodes with UTF-8 for use in query strings and paths, so spaces become '+': "A B&C"
     * becomes "A+B%26C".
     */
    public static String urlEncode(String value) {
        try {
            String encoded = URLEncoder.encode(value, "UTF-8");
            Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
            return encoded;
        } catch (UnsupportedEncodingException e) {
            throw MediaInfoFetcher.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Returns cover bytes and lyrics for a free-text query such as "Artist - Title.mp3";
     * durationMs is sent only to lrclib, and only when positive. All lookups are blocking calls
     * made one after another, so the whole chain takes as long as every request it makes. Most
     * network or parse failures only make that one source yield null.
     */
    public static CoverLyricsMeta fetchCoverAndLyrics(String query, long durationMs) {
        Intrinsics.checkNotNullParameter(query, "query");
        // The whole query, unsplit, is used for the NetEase and iTunes searches; QQ and Kugou use
        // the artist/title keyword built below.
        String encoded = urlEncode(query);

        // Drops a short file extension, then splits "Artist - Title".
        Pair parts = LyricsParser.splitArtistTitle(query);
        // The artist may be empty; later steps check its length and fall back to title-only
        // lookups.
        String artist = (String) parts.getFirst();
        String title = (String) parts.getSecond();

        // The same NetEase web search is sent twice, and both bodies are tried in order below, so
        // if the first fails or comes back empty the second can still supply a match.
        String neteaseWeb = fetchText("https://music.163.com/api/search/get/web?s=" + encoded + "&type=1&limit=3");
        String neteaseWebRetry = fetchText("https://music.163.com/api/search/get/web?s=" + encoded + "&type=1&limit=3");
        // Form fields for the POST variant of the search; the raw query is passed unencoded
        // because FormBody does the encoding.
        Pair[] params = new Pair[]{
                new Pair("s", query),
                new Pair("type", "1"),
                new Pair("limit", "3"),
                new Pair("offset", "0")
        };
        // A LinkedHashMap keeps the insertion order, so the form body lists s, type, limit and
        // offset in that order.
        LinkedHashMap formFields = new LinkedHashMap<>(MapsKt.mapCapacity(4));
        MapsKt.putAll(formFields, params);

        String neteasePost;
        try {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry entry : (Set<Map.Entry>) formFields.entrySet()) {
                builder.add((String) entry.getKey(), (String) entry.getValue());
            }
            FormBody build = builder.build();
            // Built by hand rather than through fetchText because this request is a POST; it still
            // sends the same User-Agent and NetEase Referer that fetchText sends.
            Response response = ((OkHttpClient) httpClient.getValue()).newCall(new Request.Builder().url("https://music.163.com/api/search/get").post(build).header("User-Agent", userAgent).header("Referer", "https://music.163.com").build()).execute();
            String text;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    text = body != null ? body.string() : null;
                } else {
                    text = null;
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            CloseableKt.closeFinally(response, null);
            neteasePost = text;
        } catch (Exception e) {
            neteasePost = null;
        }

        long songId = 0L;
        String coverUrl = null;
        // Tries the two GET bodies first and the POST body last, stopping at the first one that
        // yields a song.
        Iterator iterator = ArraysKt.asList(new String[]{neteaseWeb, neteaseWebRetry, neteasePost}).iterator();
        while (iterator.hasNext()) {
            String searchJson = (String) iterator.next();
            // A cheap text check skips null, empty or song-less bodies before any JSON parsing is
            // done.
            if (searchJson == null || searchJson.length() == 0 || !searchJson.contains("\"songs\"")) {
                continue;
            }
            Object result;
            try {
                JSONObject json = new JSONObject(searchJson);
                // Songs may sit at the top level or under "result", depending on which endpoint
                // answered.
                JSONArray songs = json.optJSONArray("songs");
                if (songs == null) {
                    JSONObject resultObject = json.optJSONObject("result");
                    songs = resultObject != null ? resultObject.optJSONArray("songs") : null;
                }
                Pair found = null;
                if (songs != null) {
                    int length = songs.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject song = songs.optJSONObject(i);
                        if (song == null) {
                            continue;
                        }
                        long id = song.optLong("id", 0L);
                        // Album data may be under "album" or "al"; the cover URL is read from its
                        // picUrl.
                        JSONObject album = song.optJSONObject("album");
                        if (album == null) {
                            album = song.optJSONObject("al");
                        }
                        String picUrl = album != null ? album.optString("picUrl") : null;
                        // The first song that has both a positive id and a non-empty cover URL
                        // wins.
                        if (id > 0L && picUrl != null && picUrl.length() != 0) {
                            found = new Pair(Long.valueOf(id), picUrl);
                            break;
                        }
                        // If no song has a cover, the last song is kept without one when its id is
                        // positive, so its lyrics can still be fetched. For example, songs [{id 5,
                        // no pic}, {id 9, no pic}] give (9, null). A song without a picUrl that is
                        // not the last one is skipped.
                        if (id > 0L && i == songs.length() - 1) {
                            found = new Pair(Long.valueOf(id), null);
                            break;
                        }
                    }
                }
                result = found;
            } catch (Throwable th) {
                // A malformed body counts as no match, so the loop moves on to the next body.
                result = ResultKt.createFailure(th);
            }
            if (result instanceof Result.Failure) {
                result = null;
            }
            Pair match = (Pair) result;
            // When nothing matches, songId stays 0 and coverUrl stays null; the NetEase lyrics
            // step runs only when songId > 0.
            if (match != null) {
                songId = ((Number) match.getFirst()).longValue();
                coverUrl = (String) match.getSecond();
                break;
            }
        }

        // The NetEase cover is downloaded now; the other cover sources run after the lyrics, and
        // only while cover is still null.
        byte[] cover = (coverUrl != null && coverUrl.length() != 0) ? fetchBytes(coverUrl) : null;

        // For example, artist "A" and title "B" give "A B"; an empty artist gives just "B".
        String keyword = artist.length() > 0 ? artist + " " + title : title;

        String qqSearch = fetchText("https://c.y.qq.com/soso/fcgi-bin/client_search_cp?w=" + urlEncode(keyword) + "&format=json&p=1&n=3");
        Pair qqSong;
        if (qqSearch == null) {
            qqSong = null;
        } else {
            Object result;
            try {
                JSONObject data = new JSONObject(qqSearch).optJSONObject("data");
                JSONObject song;
                // song is assigned inside the condition, so list is null whenever data or
                // data.song is missing.
                JSONArray list = (data != null && (song = data.optJSONObject("song")) != null) ? song.optJSONArray("list") : null;
                Pair found = null;
                if (list != null) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item != null) {
                            // optString gives "" for a missing key, so the length tests below skip
                            // items that lack a song mid or an album mid.
                            String songMid = item.optString("songmid");
                            String albumMid = item.optString("albummid");
                            Intrinsics.checkNotNull(songMid);
                            if (songMid.length() > 0) {
                                Intrinsics.checkNotNull(albumMid);
                                if (albumMid.length() > 0) {
                                    // The first item with both ids wins; songMid later drives the
                                    // QQ lyrics request and albumMid the QQ cover URL.
                                    found = new Pair(songMid, albumMid);
                                    break;
                                }
                            }
                        }
                    }
                }
                result = found;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // A parse failure or no match leaves qqSong null, which turns off both the QQ lyrics
            // step and the QQ cover step.
            qqSong = (Pair) (result instanceof Result.Failure ? null : result);
        }

        String kugouSearch = fetchText("http://mobilecdn.kugou.com/api/v3/search/song?keyword=" + urlEncode(keyword) + "&page=1&pagesize=3");
        Pair kugouSong;
        if (kugouSearch == null) {
            kugouSong = null;
        } else {
            Object result;
            try {
                JSONObject data = new JSONObject(kugouSearch).optJSONObject("data");
                JSONArray info = data != null ? data.optJSONArray("info") : null;
                Pair found = null;
                if (info != null) {
                    int length = info.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = info.optJSONObject(i);
                        if (item != null) {
                            String hash = item.optString("hash");
                            String albumAudioId = item.optString("album_audio_id");
                            Intrinsics.checkNotNull(hash);
                            // An item with both a hash and an album_audio_id wins at once.
                            if (hash.length() > 0) {
                                Intrinsics.checkNotNull(albumAudioId);
                                if (albumAudioId.length() > 0) {
                                    found = new Pair(hash, albumAudioId);
                                    break;
                                }
                            }
                            // Failing that, the last item is kept if it has a hash, with "" as its
                            // id: items [{hash h1}, {hash h2}] give (h2, ""). Earlier items with
                            // only a hash are skipped.
                            if (hash.length() > 0 && i == info.length() - 1) {
                                found = new Pair(hash, "");
                                break;
                            }
                        }
                    }
                }
                result = found;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // The hash in kugouSong drives both the Kugou lyrics lookup and the Kugou cover
            // fallback.
            kugouSong = (Pair) (result instanceof Result.Failure ? null : result);
        }

        // Lyrics sources are tried in order until one yields usable text.
        String lyrics = null;
        // Labelled block: each source that succeeds jumps out with break lyricsSearch and leaves
        // lyrics set, while falling through to the end clears it. An empty title skips every
        // source, so lyrics stays null.
        lyricsSearch:
        if (title.length() != 0) {
            String encodedTitle = urlEncode(title);
            // lrclib is asked with the artist first and then without it; when there is no artist,
            // only the title-only query is made.
            Iterator artistIterator = (artist.length() > 0 ? ArraysKt.asList(new String[]{artist, ""}) : CollectionsKt.listOf("")).iterator();
            while (artistIterator.hasNext()) {
                String artistName = (String) artistIterator.next();
                StringBuilder sb = new StringBuilder("https://lrclib.net/api/get?track_name=");
                sb.append(encodedTitle);
                if (artistName.length() > 0) {
                    sb.append("&artist_name=");
                    sb.append(urlEncode(artistName));
                }
                // durationMs is appended exactly as passed in, and only when it is positive.
                if (durationMs > 0L) {
                    sb.append("&duration=");
                    sb.append(durationMs);
                }
                String url = sb.toString();
                Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
                String lrclibJson = fetchText(url);
                // The body must contain the text "syncedLyrics" even when plain lyrics end up
                // being used.
                if (lrclibJson != null && lrclibJson.length() != 0 && lrclibJson.contains("\"syncedLyrics\"")) {
                    Object result;
                    try {
                        JSONObject json = new JSONObject(lrclibJson);
                        String synced = json.optString("syncedLyrics", "");
                        result = synced;
                        Intrinsics.checkNotNull(result);
                        // Synced lyrics are kept only if they are non-blank and contain '[';
                        // otherwise plainLyrics is used if non-blank, and if neither qualifies the
                        // result is null.
                        if (!synced.contains("[") || StringsKt.isBlank(synced)) {
                            result = null;
                        }
                        if (result == null) {
                            String plain = json.optString("plainLyrics", "");
                            result = plain;
                            Intrinsics.checkNotNull(result);
                            if (StringsKt.isBlank(plain)) {
                                result = null;
                            }
                        }
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    if (result instanceof Result.Failure) {
                        result = null;
                    }
                    lyrics = (String) result;
                    // A miss leaves lyrics null and moves on to the next artist variant.
                    if (lyrics != null && lyrics.length() != 0) {
                        break lyricsSearch;
                    }
                }
            }

            // Asked only when an artist exists: first with the artist, then with the title only. A
            // non-blank body from either request is taken as the lyrics, unchanged.
            if (artist.length() > 0) {
                lyrics = fetchText("https://api.lrc.cx/lyrics?title=" + encodedTitle + "&artist=" + urlEncode(artist));
                if (lyrics != null) {
                    if (StringsKt.isBlank(lyrics)) {
                        lyrics = null;
                    }
                    if (lyrics != null) {
                        break lyricsSearch;
                    }
                }
                lyrics = fetchText("https://api.lrc.cx/lyrics?title=".concat(encodedTitle));
                if (lyrics != null) {
                    if (StringsKt.isBlank(lyrics)) {
                        lyrics = null;
                    }
                    if (lyrics != null) {
                        break lyricsSearch;
                    }
                }
            }

            if (qqSong != null) {
                String songMid = (String) qqSong.getFirst();
                if (songMid.length() == 0) {
                    lyrics = null;
                } else {
                    try {
                        // This request is made directly instead of through fetchText so it can
                        // send a QQ Referer in place of the NetEase one that fetchText always
                        // sets.
                        Response response = ((OkHttpClient) httpClient.getValue()).newCall(new Request.Builder().url("https://c.y.qq.com/lyric/fcgi-bin/fcg_query_lyric_new.fcg?songmid=" + songMid + "&g_tk=5381&format=json&nobase64=1").header("User-Agent", userAgent).header("Referer", "https://y.qq.com").build()).execute();
                        String qqLyrics;
                        try {
                            String lyricJson = null;
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    lyricJson = body.string();
                                }
                            }
                            if (lyricJson != null) {
                                Object result;
                                try {
                                    // A missing "lyric" field gives "", which the '[' check below
                                    // rejects.
                                    result = new JSONObject(lyricJson).optString("lyric");
                                } catch (Throwable th) {
                                    result = ResultKt.createFailure(th);
                                }
                                qqLyrics = (String) (result instanceof Result.Failure ? null : result);
                            } else {
                                qqLyrics = null;
                            }
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(response, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(response, null);
                        lyrics = qqLyrics;
                    } catch (Exception e) {
                        lyrics = null;
                    }
                }
                // QQ text counts only if it contains '['; anything else falls through to Kugou.
                if (lyrics != null) {
                    if (!lyrics.contains("[")) {
                        lyrics = null;
                    }
                    if (lyrics != null) {
                        break lyricsSearch;
                    }
                }
            }

            if (kugouSong != null) {
                String hash = (String) kugouSong.getFirst();
                String albumAudioId = (String) kugouSong.getSecond();
                if (hash.length() != 0) {
                    // Lists lyric candidates using the hash and the album_audio_id from the
                    // search; the id may be "".
                    String candidatesJson = fetchText("https://krcs.kugou.com/search?ver=1&man=yes&client=pc&keyword=&duration=0&hash=" + hash + "&album_audio_id=" + albumAudioId + "&lrctxt=1");
                    if (candidatesJson != null) {
                        Object result;
                        try {
                            JSONArray candidates = new JSONObject(candidatesJson).optJSONArray("candidates");
                            // A missing or empty candidates array becomes ("", ""), which skips
                            // the download below.
                            if (candidates == null) {
                                result = new Pair("", "");
                            } else if (candidates.length() == 0) {
                                result = new Pair("", "");
                            } else {
                                // Only the first candidate is used. If it is not an object,
                                // optString fails on null, and the failure ends up as ("", "").
                                JSONObject candidate = candidates.optJSONObject(0);
                                String candidateId = candidate.optString("id");
                                String accessKey = candidate.optString("accesskey");
                                result = new Pair(candidateId, accessKey);
                            }
                        } catch (Throwable th) {
                            result = ResultKt.createFailure(th);
                        }
                        Pair candidatePair = (Pair) (result instanceof Result.Failure ? null : result);
                        if (candidatePair == null) {
                            candidatePair = new Pair("", "");
                        }
                        String candidateId = (String) candidatePair.getFirst();
                        String accessKey = (String) candidatePair.getSecond();
                        if (candidateId.length() != 0) {
                            // Downloads using the candidate's id and access key; the reply's
                            // "content" field is taken as the lyric text.
                            String download = fetchText("https://lyrics.kugou.com/download?ver=1&client=pc&id=" + candidateId + "&accesskey=" + accessKey + "&fmt=lrc&charset=utf8");
                            if (download != null) {
                                Object content;
                                try {
                                    content = new JSONObject(download).optString("content");
                                } catch (Throwable th) {
                                    content = ResultKt.createFailure(th);
                                }
                                lyrics = (String) (content instanceof Result.Failure ? null : content);
                            } else {
                                lyrics = null;
                            }
                        } else {
                            lyrics = null;
                        }
                    } else {
                        lyrics = null;
                    }
                } else {
                    lyrics = null;
                }
                // The same '[' rule as for QQ applies here.
                if (lyrics != null) {
                    if (!lyrics.contains("[")) {
                        lyrics = null;
                    }
                    if (lyrics != null) {
                        break lyricsSearch;
                    }
                }
            }

            if (artist.length() > 0) {
                // Needs an artist; the reply's "lyrics" field is accepted when it is non-blank.
                String ovhJson = fetchText("https://api.lyrics.ovh/v1/" + urlEncode(artist) + "/" + encodedTitle);
                if (ovhJson != null) {
                    Object result;
                    try {
                        result = new JSONObject(ovhJson).optString("lyrics");
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    lyrics = (String) (result instanceof Result.Failure ? null : result);
                } else {
                    lyrics = null;
                }
                if (lyrics != null && !StringsKt.isBlank(lyrics)) {
                    break lyricsSearch;
                }
            }

            // Runs only if the NetEase search found a song id; when the first reply is null, the
            // same URL is tried once more.
            if (songId > 0L) {
                String neteaseLyricJson = fetchText("https://music.163.com/api/song/lyric?id=" + songId + "&lv=1&kv=1&tv=-1");
                if (neteaseLyricJson == null) {
                    neteaseLyricJson = fetchText("https://music.163.com/api/song/lyric?id=" + songId + "&lv=1&kv=1&tv=-1");
                }
                if (neteaseLyricJson != null) {
                    Object result;
                    try {
                        // Reads lrc.lyric: a missing lrc object gives null, and a missing lyric
                        // field gives "", which fails the length check.
                        JSONObject lrc = new JSONObject(neteaseLyricJson).optJSONObject("lrc");
                        result = lrc != null ? lrc.optString("lyric") : null;
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    lyrics = (String) (result instanceof Result.Failure ? null : result);
                } else {
                    lyrics = null;
                }
                if (lyrics != null && lyrics.length() != 0) {
                    break lyricsSearch;
                }
            }
            // Clears whatever the last failed source left behind.
            lyrics = null;
        }

        // The cover fallbacks run in order and only while cover is still null: QQ album art built
        // from albumMid, then a Kugou image keyed by the track hash, then iTunes.
        if (cover == null && qqSong != null) {
            cover = fetchBytes("https://y.qq.com/music/photo_new/T002R300x300M000" + qqSong.getSecond() + ".jpg");
        }
        if (cover == null && kugouSong != null) {
            cover = fetchBytes("https://singerimg.kugou.com/uploadpic/softhead/400/" + kugouSong.getFirst() + ".jpg");
        }
        if (cover == null) {
            // Uses the whole encoded query and reads only the first result.
            String itunesJson = fetchText("https://itunes.apple.com/search?term=" + encoded + "&entity=song&limit=1");
            String artworkUrl;
            if (itunesJson != null) {
                Object result;
                try {
                    JSONArray results = new JSONObject(itunesJson).optJSONArray("results");
                    if (results != null) {
                        // optJSONObject(0) on an empty array gives null, which leaves no artwork
                        // URL.
                        JSONObject first = results.optJSONObject(0);
                        result = first != null ? first.optString("artworkUrl100") : null;
                    } else {
                        result = null;
                    }
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                artworkUrl = (String) (result instanceof Result.Failure ? null : result);
            } else {
                artworkUrl = null;
            }
            if (artworkUrl != null && artworkUrl.length() != 0) {
                // Asks for a larger image by rewriting the URL: ".../100x100bb.jpg" becomes
                // ".../600x600bb.jpg".
                cover = fetchBytes(artworkUrl.replace("100x100", "600x600"));
            }
        }

        // Blank lyrics, such as a "" lyric field, are returned as null; cover is whatever the last
        // download produced and may also be null.
        String resultLyrics = (lyrics != null && !StringsKt.isBlank(lyrics)) ? lyrics : null;
        return new CoverLyricsMeta(cover, resultLyrics);
    }

    /**
     * Blocking GET that uses the shared client, the common User-Agent and a NetEase Referer for
     * every URL. It returns the body text only for a 2xx response that has a body. A non-success
     * status, a missing body or any Exception gives null, but Errors still propagate.
     */
    public static String fetchText(String url) {
        String responseBodyString;
        try {
            Response response = ((OkHttpClient) httpClient.getValue()).newCall(new Request.Builder().url(url).header("User-Agent", userAgent).header("Referer", "https://music.163.com").build()).execute();
            String text;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    text = body != null ? body.string() : null;
                } else {
                    text = null;
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            CloseableKt.closeFinally(response, null);
            responseBodyString = text;
        } catch (Exception e) {
            responseBodyString = null;
        }
        return responseBodyString;
    }

    /**
     * Works like fetchText but sends no Referer and returns the raw body bytes, read fully into
     * memory.
     */
    public static byte[] fetchBytes(String url) {
        byte[] result;
        try {
            Response response = ((OkHttpClient) httpClient.getValue()).newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build()).execute();
            byte[] bytes;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    bytes = body != null ? body.bytes() : null;
                } else {
                    bytes = null;
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            CloseableKt.closeFinally(response, null);
            result = bytes;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
