/*
 * Checks ScriptUpdateHelper.checkUpdate from a stored engine data version of "0". The check
 * fetches new engine data from the backend and shows a CommonDialog with the update text. It then
 * records the new data version and writes a non-empty engine.dex under the app's files directory.
 */
package com.pridezo.script3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.float_view.view.FloatTestSupport;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.scriptengine.ScriptEngineUpdater;

import org.junit.Test;

import java.io.File;

/** The engine's data update check. */
public class ScriptUpdateHelperTest extends FloatTestSupport {

    @Test
    public void newEngineDataIsFetchedAndTheUserTold() throws Exception {
        // Resetting the stored version before the check is what makes the backend's data count as
        // new here, so a download must follow.
        PreferenceStore.putString("SCRIPT_ENGINE_DATA_VERSION", "0");
        ScriptUpdateHelper.checkUpdate(host);
        waitFor(() -> top() instanceof CommonDialog);
        CommonDialog dialog = (CommonDialog) top();
        assertEquals(host.getString(R.string.script_engine_update_content),
                ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        assertEquals("20240601", ScriptEngineUpdater.getDataVersion(host));
        assertTrue(new File(host.getFilesDir(), "engine/engine.dex").length() > 0);
    }
}
