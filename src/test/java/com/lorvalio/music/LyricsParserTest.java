/*
 * Exercises LyricsParser's pure functions on literal inputs: LRC time and word tags, the fallback
 * for untimed text, and the file-name helpers that clean, split and normalise track names and
 * format times.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import lyrics.LyricLine;
import lyrics.LyricWord;
import lyrics.LyricsParser;

import org.junit.Test;

public class LyricsParserTest {
    private static LyricLine line(long ms, String text, LyricWord... words) {
        return new LyricLine(ms, text, Arrays.asList(words));
    }

    @Test
    public void timeTagsScaleTheirFractionDigitsAndSortLines() {
        // Traced: [00:00:123] gives 123 ms, [01:02.5] scales one digit to 62500, [00:01.25] gives
        // 1250, the [ti:] tag and the empty [00:03] line are dropped, and the two tags give "
        // twice " at 500 and 4500, trimmed, all sorted.
        List<LyricLine> lines = LyricsParser.parseLyrics("[ti:Song]\n[01:02.5]c\n[00:01.25]b\n[00:00:123]a\n[00:03]\n[00:04.50][00:00.50] twice \n");
        assertEquals(Arrays.asList(line(123, "a"), line(500, "twice"), line(1250, "b"), line(4500, "twice"), line(62500, "c")), lines);
    }

    @Test
    public void wordTagsTimeTheWordsAndLeaveTheText() {
        // The first word takes the line's time and each later word takes the tag before it; the
        // trailing tag has no word and adds nothing.
        List<LyricLine> lines = LyricsParser.parseLyrics("[00:10.00]Oh <00:11.00>sung <00:12.50>words<00:13.00>\n");
        assertEquals(Collections.singletonList(line(10000, "Oh sung words",
                new LyricWord("Oh", 10000), new LyricWord("sung", 11000), new LyricWord("words", 12500))), lines);
    }

    @Test
    public void untimedTextGetsLinesEightSecondsApart() {
        // Blank lines are skipped, text is trimmed, and the bare [00:01] is kept as the text of
        // the second line.
        assertEquals(Arrays.asList(line(0, "first"), line(8000, "[00:01]"), line(16000, "third")),
                LyricsParser.parseLyrics(" first \n\n[00:01]\nthird"));
    }

    @Test
    public void namesAreCleanedSplitAndNormalized() {
        // The artist and title swap around an em dash and the extension goes; with an empty title
        // only the artist remains.
        assertEquals("Song — Band", LyricsParser.cleanTitle(" Band - Song.mp3 "));
        assertEquals("Band", LyricsParser.cleanTitle("Band - .flac"));
        assertEquals("no dash.backup", LyricsParser.cleanTitle("no dash.backup"));
        assertEquals(".hidden", LyricsParser.cleanTitle(".hidden"));
        assertEquals(new Pair<>("Band", "Song"), LyricsParser.splitArtistTitle("Band - Song.mp3"));
        assertEquals(new Pair<>("", "Song"), LyricsParser.splitArtistTitle("Song.ogg"));
        // %20 is decoded, everything is lowercased and the .LRC extension is dropped; a malformed
        // escape such as %zz is left as it is.
        assertEquals("/rock/artist - song", LyricsParser.normalizeName("/Rock/Artist%20-%20Song.LRC"));
        assertEquals("/bad%zz", LyricsParser.normalizeName("/bad%zz"));
        // 125999 ms is floored to 125 s, which is 02:05; a negative time shows dashes.
        assertEquals("02:05", LyricsParser.formatTime(125999));
        assertEquals("--:--", LyricsParser.formatTime(-1));
    }
}
