package com.lorvalio.music;

import static org.junit.Assert.assertEquals;

import app.media.RemoteEntry;
import app.media.WebDavClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebDavClientTest {
    @Test
    public void parseMultiStatusReadsEachResponse() {
        String xml = "<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">"
                // The root itself is left out.
                + "<d:response><d:href>/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype></d:prop></d:propstat></d:response>"
                // A folder, named by its decoded last segment.
                + "<d:response><d:href>/My%20Music/</d:href><d:propstat><d:prop><d:getcontentlength>4096</d:getcontentlength><d:resourcetype><d:collection/></d:resourcetype></d:prop></d:propstat></d:response>"
                // A display name wins over the href; no prefix works too.
                + "<response xmlns=\"DAV:\"><href>/My%20Music/a.mp3</href><propstat><prop><displayname>Alpha.mp3</displayname><getcontentlength>123</getcontentlength></prop></propstat></response>"
                // A length that is not a number counts as 0, and nothing leaks from the entry before.
                + "<d:response><d:href>/b.lrc</d:href><d:propstat><d:prop><d:getcontentlength>x</d:getcontentlength><d:resourcetype/></d:prop></d:propstat></d:response>"
                // A response without an href is dropped.
                + "<d:response><d:propstat><d:prop><d:displayname>ghost</d:displayname></d:prop></d:propstat></d:response>"
                + "</d:multistatus>";
        assertEquals(Arrays.asList(
                new RemoteEntry("/My%20Music/", "My Music", true, 4096),
                new RemoteEntry("/My%20Music/a.mp3", "Alpha.mp3", false, 123),
                new RemoteEntry("/b.lrc", "b.lrc", false, 0)), WebDavClient.Companion.parseMultiStatus(xml));
    }
}
