package com.pridezo.module.main.view.activity;

import android.support.v7.widget.RecyclerView;

import com.pridezo.R;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeExploreTest extends BackendTest {
    @Test
    public void freeList() throws Exception {
        CommonTypeScriptListActivity a = Robolectric.buildActivity(CommonTypeScriptListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler);
        waitFor(() -> a.adapter.getItems().size() > 0);
        System.out.println("EXPLORE items=" + a.adapter.getItems().size() + " count=" + a.adapter.getItemCount() + " children=" + rv.getChildCount());
    }
}
