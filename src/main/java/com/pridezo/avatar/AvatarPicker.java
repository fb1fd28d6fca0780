/*
 * Returns a random default avatar drawable id from a static list of six. It steers away from the
 * index picked by the previous call. The list and the last index are static, so every caller
 * shares them.
 */
package com.pridezo.avatar;

import com.pridezo.R;

import java.util.ArrayList;
import java.util.Random;

public class AvatarPicker {
  private static ArrayList icons;
  private static int lastIndex = 0; //上次选中的图标索引

  public static int next() {
    loadIcons();
    Random ran = new Random(System.currentTimeMillis());
    int index = ran.nextInt(icons.size());
    // A repeat moves one step forward and wraps. For example, a last index of 5 and a draw of 5
    // becomes 6, which is at least the list size of six, so it becomes 0.
    if (index == lastIndex) { //避免选了跟上次一样的图标
      index++;
      if (index >= icons.size()) {
        index = 0;
      }
    }

    lastIndex = index;
    return (int) icons.get(index);
  }

  private static void loadIcons() {
    if (icons == null) {
      icons = new ArrayList();
    }

    // Fewer than six entries, including the freshly created empty list, triggers a full reload.
    // Clearing first keeps the six ids in a fixed order without duplicates.
    if (icons.size() < 6) {
      icons.clear();
      icons.add(R.drawable.common_icon_default_1);
      icons.add(R.drawable.common_icon_default_2);
      icons.add(R.drawable.common_icon_default_3);
      icons.add(R.drawable.common_icon_default_4);
      icons.add(R.drawable.common_icon_default_5);
      icons.add(R.drawable.common_icon_default_6);
    }
  }
}
