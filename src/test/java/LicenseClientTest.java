import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks UpdateScheduler's delay: a tick right after scheduling sends nothing, a tick after 1.6 s
 * sends, and the request ends refused with a failure detail and no token.
 */
public class LicenseClientTest {
    /**
     * Polls every 20 ms, for up to 10 s, until LicenseClient.busy clears, so the asserts run after
     * the request ends.
     */
    private static void awaitRequest() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (LicenseClient.busy && System.currentTimeMillis() < end)
            Thread.sleep(20);
    }

    @Test
    public void startScreenRequestIsSentAfterItsDelayAndRefused() throws Exception {
        UpdateScheduler.scheduleRefresh();
        UpdateScheduler.tick();
        assertFalse(LicenseClient.busy);
        assertNull(LicenseClient.statusDetail);
        // 1600 ms passes the 1500 ms start delay.
        Thread.sleep(1600);
        UpdateScheduler.tick();
        awaitRequest();
        assertFalse(LicenseClient.success);
        assertNull(LicenseClient.authToken);
        assertTrue(LicenseClient.statusDetail.startsWith("Licence check failed: "));
    }
}
