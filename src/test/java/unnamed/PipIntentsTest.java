/*
 * Robolectric tests for PipIntents: reading the action_id and source_id extras, checking for the
 * custom-event action, and the defaults when extras or action are absent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipIntentsTest {
    @Test
    public void readsTheExtrasAndTheCustomEventAction() {
        Intent intent = new Intent("PIP_CUSTOM_EVENT").putExtra("action_id", 7).putExtra("source_id", "player");
        assertEquals(7, PipIntents.getActionId(intent));
        assertEquals("player", PipIntents.getSourceId(intent));
        assertTrue(PipIntents.isPipCustomEvent(intent));
    }

    @Test
    public void anIntentWithoutExtrasOrActionGivesTheDefaults() {
        Intent intent = new Intent();
        // A missing action_id reads as -1 and a missing source_id as null.
        assertEquals(-1, PipIntents.getActionId(intent));
        assertNull(PipIntents.getSourceId(intent));
        assertFalse(PipIntents.isPipCustomEvent(intent));
        // Any action other than the custom event is rejected.
        assertFalse(PipIntents.isPipCustomEvent(new Intent("OTHER")));
    }
}
