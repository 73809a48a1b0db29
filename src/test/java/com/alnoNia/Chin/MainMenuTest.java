package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void startsOnTheMainMenuWithItsAnimatedButtons() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = c.get();
        assertNotNull(main.findViewById(R.id.btnComenzarMain).getAnimation());
        assertNotNull(main.findViewById(R.id.btn_ComoJugarMain).getAnimation());
        c.start().resume().visible();
        Screen.idle();
        assertSame(main, SGI.mainActivity);
        Screen.withText(main, "LAN");
    }

    @Test
    public void menusOpenAndBackStepsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnComenzarMain).performClick();
        Screen.withText(main, "Pandorum");
        Screen.withText(main, "Apollo");
        assertNull(main.findViewById(R.id.btnComenzarMain));
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.btnComenzarMain));

        Screen.tap(main, "LAN");
        Screen.tap(main, "Unirse");
        EditText ip = main.findViewById(R.id.tbIp);
        assertEquals(main.getIpAddr(), ip.getText().toString());
        main.onBackPressed();
        assertNull(main.findViewById(R.id.tbIp));
        Screen.withText(main, "Crear partida");
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.btnComenzarMain));
        main.onBackPressed();
        assertEquals(true, main.isFinishing());
    }
}
