/*
 * Writes a SMIL document with two pars to a temporary file and checks SmilParser.parse. The result
 * is expected to map each par id to its text source, audio source and clip bounds, with parIds
 * holding the ids in document order.
 */
package com.rentalio.epubreader.parser;

import static org.junit.Assert.assertEquals;

import com.rentalio.epubreader.datamodel.SmilPar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmilParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsParsWithTextAndAudioClips() throws Exception {
        File smil = tmp.newFile("ch1.smil");
        // The pars sit inside a seq in the body; both clips share one audio file, and p2 begins
        // where p1 ends.
        Files.write(smil.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><seq id=\"s1\">"
                + "<par id=\"p1\"><text src=\"ch1.xhtml#w1\"/><audio src=\"audio/ch1.mp3\" clipBegin=\"0:00:00.000\" clipEnd=\"0:00:01.250\"/></par>"
                + "<par id=\"p2\"><text src=\"ch1.xhtml#w2\"/><audio src=\"audio/ch1.mp3\" clipBegin=\"0:00:01.250\" clipEnd=\"0:00:02.500\"/></par>"
                + "</seq></body></smil>").getBytes(StandardCharsets.UTF_8));

        SmilParser parser = new SmilParser();
        HashMap<String, SmilPar> pars = parser.parse(smil.getPath());

        // parIds is read as a public field after parse.
        assertEquals(Arrays.asList("p1", "p2"), parser.parIds);
        SmilPar second = pars.get("p2");
        assertEquals("ch1.xhtml#w2", second.getTextSrc());
        assertEquals("audio/ch1.mp3", second.getAudioSrc());
        // Clip times are expected back as the exact strings written, not converted to numbers.
        assertEquals("0:00:01.250", second.getClipBegin());
        assertEquals("0:00:02.500", second.getClipEnd());
    }
}
