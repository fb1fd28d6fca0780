package com.pridezo.myscript;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridezo.account.DeviceIdentity;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.request.NetHelper;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScratchExploreTest extends BackendTest {
    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + " id=" + v.getId() + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " text='" + ((TextView) v).getText() + "' enabled=" + v.isEnabled();
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() throws Exception {
        final boolean[] done = {false};
        NetHelper.fetchToken("pzuser01", "secret123", new NetHelper.ResultCallback() {
            public void onError(int c) { System.out.println("login error " + c); done[0] = true; }
            public void onSuccess() { done[0] = true; }
        });
        waitFor(() -> done[0]);
        System.out.println("logged in " + DeviceIdentity.isLoggedIn());
        MyScriptActivity a = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        waitFor(() -> false);
        dump(a.getWindow().getDecorView(), "");
        try {
            TextView btn = new TextView(a);
            ScriptButtonHelper.getInstance().bindAddButton(new LimitState(ScriptProtos.ScriptInfo.newBuilder().setId(102).build()), btn, 0);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("top float " + LocalFloatViewManager.getInstance().getTopFloatView());
    }
}
