import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks the RMS key store on a headless emulated device: a second save replaces the first,
 * deleting one key leaves the others, and clearAll empties every key.
 */
public class RMSTest {
    @BeforeClass
    public static void device() {
        org.microemu.app.Headless.main(new String[0]);
    }

    @Test
    public void recordsAreOverwrittenDeletedAndClearedPerKey() {
        RMS.saveInt("server", 2);
        RMS.saveInt("server", 3);
        RMS.saveString("name", "hero");
        RMS.saveBytes("blob", new byte[] { 1, 2 });
        assertEquals(3, RMS.loadInt("server"));
        assertEquals("hero", RMS.loadString("name"));
        assertArrayEquals(new byte[] { 1, 2 }, RMS.loadBytes("blob"));
        RMS.delete("name");
        assertNull(RMS.loadString("name"));
        assertEquals(3, RMS.loadInt("server"));
        RMS.clearAll();
        // A missing int key reads back as a negative number.
        assertTrue(RMS.loadInt("server") < 0);
        assertNull(RMS.loadBytes("blob"));
    }
}
