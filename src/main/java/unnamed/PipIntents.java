/*
 * Reads intent fields: an action id that is -1 when absent, a source id, and whether the action is
 * the custom event.
 */
package unnamed;

import android.content.Intent;

public abstract class PipIntents {
    public static int getActionId(Intent intent) {
        return intent.getIntExtra("action_id", -1);
    }

    public static String getSourceId(Intent intent) {
        return intent.getStringExtra("source_id");
    }

    public static boolean isPipCustomEvent(Intent intent) {
        return "PIP_CUSTOM_EVENT".equals(intent.getAction());
    }
}
