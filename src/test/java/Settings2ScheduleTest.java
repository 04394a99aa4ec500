import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Settings2ScheduleTest {
    @Test
    public void scheduleTimesAreMinutesOfTheDayNotYetFiredAndEmptyTextSwitchesItOff() {
        Settings2.setSchedule(" 07:30  22:05 ");
        assertTrue(Settings2.scheduleEnabled);
        assertArrayEquals(new int[] { 450, 1325 }, Settings2.scheduleTimes);
        assertArrayEquals(new int[] { -1, -1 }, Settings2.lastFiredDays);
        assertTrue(Settings2.containsTime(Settings2.scheduleTimes, 1325));
        assertFalse(Settings2.containsTime(Settings2.scheduleTimes, 1326));
        Settings2.setSchedule("");
        assertFalse(Settings2.scheduleEnabled);
        assertNull(Settings2.scheduleData);
    }
}
