package com.pridezo.cache;

import com.pridezo.testing.BackendTest;
import com.pridezo.config.ConfigLoader;
import com.pridezo.account.UserInfoActivity;
import com.pridezo.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import java.io.File;

public class ExploreStats2Test extends BackendTest {
    @BeforeClass
    public static void cloud() { backend.setCloudList("", 1, 3); }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        waitFor(() -> ConfigLoader.firstListHasId);
        System.out.println("FLAGS " + ConfigLoader.firstListHasId + " " + ConfigLoader.secondListHasId);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        System.out.println("ROW vis " + a.findViewById(R.id.user_info_download_manager).getVisibility());
        File ext = android.os.Environment.getExternalStorageDirectory();
        System.out.println("EXT " + ext + " " + ext.exists());
        ext.mkdirs();
        java.nio.file.Files.write(new File(ext, "a.log").toPath(), "hello".getBytes());
        a.findViewById(R.id.user_info_script_test).performClick();
        waitFor(() -> !backend.getFeedback().isEmpty());
        System.out.println("FEEDBACK " + backend.getFeedback());
        System.out.println("EXT files " + java.util.Arrays.toString(ext.list()));
        System.out.println("SNAP " + java.util.Arrays.toString(new File(com.pridezo.app.StoragePaths.SNAPSHOT_DIR).list()));
        waitFor(() -> false);
    }
}
