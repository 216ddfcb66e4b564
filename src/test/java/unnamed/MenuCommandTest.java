package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuCommandTest {

    /** The int form of MenuCommand (the repeat-count menu) runs through the one Action method. */
    @Test
    public void intCommandRunsThroughExecute() {
        Action two = new MenuCommand(31);
        Action four = new MenuCommand(33);
        // Four runs first, so the later 2 shows that each call sets the count anew.
        four.execute();
        assertEquals(4, CommandDispatcher.repeatCount);
        two.execute();
        assertEquals(2, CommandDispatcher.repeatCount);
    }
}
