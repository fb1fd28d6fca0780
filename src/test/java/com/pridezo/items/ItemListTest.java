/*
 * Checks that ItemList.getLastVisiblePos returns 2 for three items, the zero-based index of the
 * last one.
 */
package com.pridezo.items;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class ItemListTest {

    private static class Item extends ListItem {
        @Override
        public int getItemType() {
            return 0;
        }
    }

    @Test
    public void lastVisiblePositionIsThatOfTheLastVisibleItem() {
        ItemList list = new ItemList();
        list.setItems(Arrays.asList(new Item(), new Item(), new Item()));
        assertEquals(2, list.getLastVisiblePos());
    }
}
