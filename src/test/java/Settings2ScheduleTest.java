import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks how Settings2.setSchedule parses times and how each time's fired day carries over.
 */
public class Settings2ScheduleTest {
    @Test
    public void scheduleTimesAreMinutesOfTheDayAndAFiredTimeStaysFiredThatDayWithEveryEarlierTime() {
        // Extra spaces are accepted, and times become minutes of the day sorted from high to low:
        // 22:05 = 1325, 12:00 = 720, 07:30 = 450.
        Settings2.setSchedule(" 07:30  22:05 12:00");
        assertTrue(Settings2.scheduleEnabled);
        assertArrayEquals(new int[] { 1325, 720, 450 }, Settings2.scheduleTimes);
        assertArrayEquals(new int[] { -1, -1, -1 }, Settings2.lastFiredDays);
        assertTrue(Settings2.containsTime(Settings2.scheduleTimes, 1325));
        assertFalse(Settings2.containsTime(Settings2.scheduleTimes, 1326));
        Settings2.lastFiredDays[1] = 17;
        // Marking 720 as fired on day 17 also marks the earlier time, 450, as fired that day; 1325
        // stays -1.
        Settings2.lastFiredDays = Settings2.createDayArray(Settings2.scheduleTimes);
        assertArrayEquals(new int[] { -1, 17, 17 }, Settings2.lastFiredDays);
        Settings2.setSchedule("12:00 23:00");
        // In the new list, 23:00 = 1380 comes first and is -1, while 720 keeps its day 17.
        assertArrayEquals(new int[] { -1, 17 }, Settings2.lastFiredDays);
        Settings2.setSchedule("");
        assertFalse(Settings2.scheduleEnabled);
        assertNull(Settings2.scheduleData);
    }
}
