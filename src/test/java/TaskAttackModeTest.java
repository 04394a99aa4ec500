import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TaskAttackModeTest {
    @Test
    public void aTaskAttacksWithTheAttackModeAndAddsTheFlagsToIt() {
        Task task = new Task() {
            protected void update() {
            }
        };
        assertEquals(1, task.selectAction(false, false, false));
        assertEquals(1 | 2 | 8, task.selectAction(true, false, true));
    }
}
