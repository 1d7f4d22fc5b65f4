/*
 * Turns lyric text and media file names into display data. parseLyrics reads LRC-style text line
 * by line, converts each [mm:ss.xx] line tag and each inline <mm:ss.xx> word tag to milliseconds
 * with the same fraction rules, builds LyricLine and LyricWord values, and sorts them with
 * LineOrderComparator kind 0. When no timed line is found, it instead returns the plain lines
 * spaced evenly. cleanTitle and splitArtistTitle share the same extension and " - " splitting
 * steps, normalizeName and md5Hex reduce a path or string to a lower-case form, and formatTime
 * renders minutes and seconds. Every method is static and keeps no state.
 */
package lyrics;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class LyricsParser {
    /**
     * Matches tags such as [1:05] or [01:05.25]: one or two digits each for minutes and seconds,
     * then an optional fraction of up to three digits after '.' or ':'. Tags like [ar:Name] do not
     * match because digits are required. Seconds are not range-checked, so [00:75] means 75 s.
     */
    public static final Regex lineTimePattern = new Regex("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    /**
     * Same shape as the line tag but in angle brackets; it marks when the text that follows it
     * starts.
     */
    public static final Regex wordTimePattern = new Regex("<(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?>");

    /* Drops a short file extension and turns "Artist - Title" into "Title — Artist". */
    public static String cleanTitle(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        String name = StringsKt.trim((CharSequence) raw).toString();
        int dotIndex = name.lastIndexOf('.');
        // An extension is cut only if the dot is not first and at most four characters follow it:
        // "song.mp3" loses ".mp3", while ".hidden" and "a.longext" stay whole.
        if (dotIndex > 0 && name.length() - dotIndex <= 5) {
            name = name.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
        }
        int dashIndex = name.indexOf(" - ");
        // A missing separator, or one at index 0, leaves the name unchanged; only the first " - "
        // splits, so "A - B - C" gives "B - C — A".
        if (dashIndex <= 0) {
            return name;
        }
        String artistPart = name.substring(0, dashIndex);
        Intrinsics.checkNotNullExpressionValue(artistPart, "substring(...)");
        String artist = StringsKt.trim((CharSequence) artistPart).toString();
        String titlePart = name.substring(dashIndex + 3);
        Intrinsics.checkNotNullExpressionValue(titlePart, "substring(...)");
        String title = StringsKt.trim((CharSequence) titlePart).toString();
        // Reached for input like "A - .mp3", where nothing is left after the separator, and the
        // artist part is returned alone.
        if (title.length() == 0) {
            return artist;
        }
        return title + " — " + artist;
    }

    public static String formatTime(long timeMs) {
        // Any negative time shows as "--:--".
        if (timeMs < 0) {
            return "--:--";
        }
        long msPerSecond = 1000;
        // Integer division drops the sub-second part, and minutes never wrap into hours, so
        // 3725000 ms gives "62:05".
        long seconds = timeMs / msPerSecond;
        return String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds / 60), Long.valueOf(seconds % 60)}, 2));
    }

    /* URL-decodes a path and returns its lower-case file name without extension. */
    public static String normalizeName(String path) {
        Object decoded;
        try {
            decoded = URLDecoder.decode(path, "UTF-8");
        } catch (Throwable th) {
            // A decode failure, such as a malformed % escape, is kept as a failure value so the
            // next check falls back to the raw path.
            decoded = ResultKt.createFailure(th);
        }
        if (decoded instanceof Result.Failure) {
            decoded = path;
        }
        Intrinsics.checkNotNullExpressionValue(decoded, "getOrDefault(...)");
        // URLDecoder also turns '+' into a space. Only trailing slashes go; directory parts stay,
        // and the cut below happens at the last dot anywhere, so "Music/My%20Song.MP3/" becomes
        // "music/my song".
        String baseName = StringsKt.trimEnd((String) decoded, '/');
        Intrinsics.checkNotNullParameter(baseName, "<this>");
        int dotIndex = baseName.lastIndexOf('.');
        if (dotIndex != -1) {
            baseName = baseName.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(baseName, "substring(...)");
        }
        String lowerCase = baseName.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    public static String md5Hex(String value) {
        try {
            Intrinsics.checkNotNullParameter(value, "s");
            // Checked exceptions from the digest lookup are rethrown unchecked by the catch below.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = value.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = messageDigest.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            StringBuilder sb = new StringBuilder();
            sb.append("");
            int count = 0;
            for (byte b : digest) {
                if (++count > 1) {
                    sb.append("");
                }
                // For a Byte, %02x formats the unsigned value, so each of the 16 digest bytes
                // becomes exactly two lower-case hex digits, 32 in all.
                sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            sb.append("");
            String string = sb.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            return string;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /* Parses LRC text with optional <mm:ss.xx> word timings; untimed text gets lines 8 s apart. */
    public static ArrayList parseLyrics(String text) {
        long wordFractionMs;
        long lineFractionMs;
        Intrinsics.checkNotNullParameter(text, "text");
        ArrayList result = new ArrayList();
        // Each physical line is handled on its own; a line carrying several time tags produces one
        // LyricLine per tag.
        Iterator lineIterator = StringsKt.lines(text).iterator();
        while (lineIterator.hasNext()) {
            String line = (String) lineIterator.next();
            ArrayList lineTimes = new ArrayList();
            Iterator matchIterator = lineTimePattern.findAll(line, 0).iterator();
            int textStart = 0;
            while (matchIterator.hasNext()) {
                MatchResult matchResult = (MatchResult) matchIterator.next();
                long minutes = Long.parseLong(matchResult.getGroupValues().get(1));
                long secondsMs = Long.parseLong(matchResult.getGroupValues().get(2)) * 1000;
                String fraction = matchResult.getGroupValues().get(3);
                // The fraction is scaled by its digit count: one digit is tenths, two hundredths,
                // three milliseconds. For example, [01:02.5] gives 60000 + 2000 + 500 = 62500 ms.
                if (fraction.length() == 0) {
                    lineFractionMs = 0;
                } else if (fraction.length() == 1) {
                    lineFractionMs = Long.parseLong(fraction) * 100;
                } else if (fraction.length() == 2) {
                    lineFractionMs = Long.parseLong(fraction) * 10;
                } else {
                    // The pattern allows at most three digits, so take(3) keeps the whole
                    // fraction.
                    lineFractionMs = Long.parseLong(StringsKt.take(fraction, 3));
                }
                lineTimes.add(Long.valueOf((minutes * 60000) + secondsMs + lineFractionMs));
                IntRange range = matchResult.getRange();
                // After the loop, textStart points just past the last tag found, so text between
                // tags is dropped: "[00:01]a[00:02]b" yields two lines, both with text "b".
                textStart = range.getLast() + 1;
            }
            // Lines without a time tag are skipped here; they only count in the untimed fallback
            // below.
            if (!lineTimes.isEmpty()) {
                String afterTags = line.substring(textStart);
                Intrinsics.checkNotNullExpressionValue(afterTags, "substring(...)");
                String lineText = StringsKt.trim((CharSequence) afterTags).toString();
                // A timed line with nothing after its tags, such as "[00:30]", produces no line.
                if (lineText.length() != 0) {
                    List wordMatches = SequencesKt.toList(wordTimePattern.findAll(lineText, 0));
                    ArrayList words = new ArrayList();
                    if (!wordMatches.isEmpty()) {
                        IntRange firstRange = ((MatchResult) wordMatches.get(0)).getRange();
                        int firstStart = firstRange.getFirst();
                        String leadingPart = lineText.substring(0, firstStart);
                        Intrinsics.checkNotNullExpressionValue(leadingPart, "substring(...)");
                        String leadingText = StringsKt.trim((CharSequence) leadingPart).toString();
                        // Text before the first word tag gets the line's first time tag, taken in
                        // the order the tags appear.
                        if (leadingText.length() > 0) {
                            words.add(new LyricWord(leadingText, ((Number) lineTimes.get(0)).longValue()));
                        }
                        int size = wordMatches.size();
                        int i = 0;
                        while (i < size) {
                            MatchResult wordMatch = (MatchResult) wordMatches.get(i);
                            long wordMinutes = Long.parseLong(wordMatch.getGroupValues().get(1));
                            long wordSeconds = Long.parseLong(wordMatch.getGroupValues().get(2));
                            String wordFraction = wordMatch.getGroupValues().get(3);
                            if (wordFraction.length() == 0) {
                                wordFractionMs = 0;
                            } else if (wordFraction.length() == 1) {
                                wordFractionMs = Long.parseLong(wordFraction) * 100;
                            } else if (wordFraction.length() == 2) {
                                wordFractionMs = Long.parseLong(wordFraction) * 10;
                            } else {
                                wordFractionMs = Long.parseLong(StringsKt.take(wordFraction, 3));
                            }
                            long wordStartMs = wordFractionMs + (wordSeconds * 1000) + (wordMinutes * 60000);
                            IntRange wordRange = wordMatch.getRange();
                            int wordTextStart = wordRange.getLast() + 1;
                            int wordTextEnd;
                            // A word's text runs from the end of its tag to the start of the next
                            // tag, or to the end of the line for the last tag.
                            if (i < wordMatches.size() + (-1)) {
                                IntRange nextRange = ((MatchResult) wordMatches.get(i + 1)).getRange();
                                wordTextEnd = nextRange.getFirst();
                            } else {
                                wordTextEnd = lineText.length();
                            }
                            String wordPart = lineText.substring(wordTextStart, wordTextEnd);
                            Intrinsics.checkNotNullExpressionValue(wordPart, "substring(...)");
                            String wordText = StringsKt.trim((CharSequence) wordPart).toString();
                            // A tag followed only by spaces yields no word.
                            if (wordText.length() > 0) {
                                words.add(new LyricWord(wordText, wordStartMs));
                            }
                            i++;
                        }
                    }
                    // The shown text is the line with word tags removed and not trimmed again, so
                    // "Hello <00:01>world" shows as "Hello world".
                    String shownText = wordTimePattern.replace(lineText, "");
                    Intrinsics.checkNotNullExpressionValue(shownText, "replaceAll(...)");
                    Iterator timeIterator = lineTimes.iterator();
                    while (timeIterator.hasNext()) {
                        long startMs = ((Number) timeIterator.next()).longValue();
                        // Each line made from a multi-tag source gets its own copy of the same
                        // word list, and the word times come from the word tags, not from that
                        // line's time.
                        List lineWords = CollectionsKt.toList(words);
                        result.add(new LyricLine(startMs, shownText, lineWords));
                    }
                }
            }
        }
        if (result.size() > 1) {
            // Collections.sort is stable, so lines with equal start times keep their order in the
            // file.
            LineOrderComparator lineOrderComparator = new LineOrderComparator(0);
            if (result.size() > 1) {
                Collections.sort(result, lineOrderComparator);
            }
        }
        // Fallback when no timed line with text was found: every non-empty trimmed line is kept,
        // tags like [ar:Name] included, spaced 8000 ms apart, so the third line starts at 16000
        // ms.
        if (result.isEmpty()) {
            Iterable iterable = StringsKt.lines(text);
            ArrayList trimmedLines = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator rawLineIterator = iterable.iterator();
            while (rawLineIterator.hasNext()) {
                trimmedLines.add(StringsKt.trim((CharSequence) (String) rawLineIterator.next()).toString());
            }
            Collection nonEmptyLines = new ArrayList();
            Iterator trimmedIterator = trimmedLines.iterator();
            while (trimmedIterator.hasNext()) {
                Object trimmed = trimmedIterator.next();
                if (((String) trimmed).length() > 0) {
                    nonEmptyLines.add(trimmed);
                }
            }
            Iterator nonEmptyIterator = nonEmptyLines.iterator();
            int index = 0;
            while (nonEmptyIterator.hasNext()) {
                Object untimedText = nonEmptyIterator.next();
                int nextIndex = index + 1;
                // index starts at 0 and only grows, so it turns negative only on int overflow.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                result.add(new LyricLine(index * 8000L, (String) untimedText, CollectionsKt.emptyList()));
                index = nextIndex;
            }
        }
        return result;
    }

    public static Pair<String, String> splitArtistTitle(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        String name = StringsKt.trim((CharSequence) raw).toString();
        int dotIndex = name.lastIndexOf('.');
        // Uses the same extension and separator rules as cleanTitle but returns (artist, title)
        // instead of joining them.
        if (dotIndex > 0 && name.length() - dotIndex <= 5) {
            name = name.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
        }
        int dashIndex = name.indexOf(" - ");
        if (dashIndex <= 0) {
            // Without a usable separator the artist is empty and the whole name becomes the title.
            return new Pair("", name);
        }
        String artistPart = name.substring(0, dashIndex);
        Intrinsics.checkNotNullExpressionValue(artistPart, "substring(...)");
        String artist = StringsKt.trim((CharSequence) artistPart).toString();
        String titlePart = name.substring(dashIndex + 3);
        Intrinsics.checkNotNullExpressionValue(titlePart, "substring(...)");
        String title = StringsKt.trim((CharSequence) titlePart).toString();
        // Unlike cleanTitle, an empty title is returned as it is instead of being replaced by the
        // artist.
        return new Pair(artist, title);
    }

    /* Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so the original throwable propagates unchanged; the
        // method never returns, and its return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
