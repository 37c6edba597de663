package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import org.junit.Test;

public class MainActivityTest extends ServerTest {

    @Test
    public void showsTheFourTabs() {
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"HOME", "CATEGORY", "COUNTRY", "LANGUAGE"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tabs.getTabAt(i).getText());
        }
    }
}
