/*
 * Writes three tracks to tracks.json, starts WebApis on that folder and searches with
 * getListTrack("rain"). It checks that only the two tracks whose titles contain rain, in any case,
 * come back, in file order.
 */
package com.rallavio.sc.jam.dua.latin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebApis;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void searchReturnsTheTracksWhoseTitlesContainTheQuery() throws Exception {
        try (Writer out = new FileWriter(new File(data.getRoot(), "tracks.json"))) {
            // Rain at the start and rain at the end test case folding and position, and Sunny Day
            // has no match.
            out.write("[{\"id\": 11, \"title\": \"Rain on the Roof\"}, {\"id\": 12, \"title\": \"Sunny Day\"},"
                    + " {\"id\": 13, \"title\": \"Purple rain\"}]");
        }
        WebApis apis = WebApis.start(data.getRoot());
        try {
            List<Track> tracks = Cloud.getService().getListTrack("rain").execute().body();
            List<String> found = new ArrayList<>();
            for (Track track : tracks) {
                found.add(track.id + " " + track.title);
            }
            assertEquals(List.of("11 Rain on the Roof", "13 Purple rain"), found);
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            apis.stop();
        }
    }
}
