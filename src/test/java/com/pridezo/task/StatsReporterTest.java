/*
 * Checks StatsReporter.reportStats. A report reaches the backend only when it has both a non-zero
 * event code and the labelled map. Of the three calls, only the third may be counted by the
 * server.
 */
package com.pridezo.task;

import static org.junit.Assert.assertEquals;

import com.pridezo.codec.StringDecoder;
import com.pridezo.testing.BackendTest;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Attribution statistics: one GET to the stand-in per report that carries the label. */
public class StatsReporterTest extends BackendTest {

    @Test
    public void reportWithLabelIsSentOnceAndOthersAreNot() throws Exception {
        // Clears reports left by earlier tests so the count below starts from zero.
        backend.reset();
        StatsReporter reporter = StatsReporter.getInstance();

        reporter.reportStats(10001, new HashMap());                 // no label: not sent
        Map<String, String> banner = new HashMap<>();               // as BannerViewHolder builds it
        banner.put(StringDecoder.decode(""), StringDecoder.decode(""));
        banner.put(StringDecoder.decode(""), String.valueOf(1));
        reporter.reportStats(0, banner);                            // no event code: not sent
        reporter.reportStats(10001, banner);

        // waitFor returns once the first report arrives. The size check then makes sure neither of
        // the two refused calls also produced a GET.
        waitFor(() -> !backend.getReports().isEmpty());
        assertEquals(1, backend.getReports().size());
    }
}
