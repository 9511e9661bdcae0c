/*
 * Checks that the grid shows one titled SquareCardView per sound, that a tap records the chosen
 * sound in AppState and starts the player, and that back closes only the grid.
 */
package com.bratetia.exoringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class GridTest extends AppTest {

    @Test
    public void gridShowsTitlesAndOpensPlayer() {
        TwoActivity grid = openGrid(startHome());
        // Idling lets the grid lay out its cells before children are counted.
        shadowOf(getMainLooper()).idle();
        String[] titles = {"Beep", "Chime", "Buzz"};
        assertEquals(titles.length, grid.gridView.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View cell = grid.gridView.getChildAt(i);
            assertTrue(cell instanceof SquareCardView);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.txtSoundTitle)).getText().toString());
            // Height is the width times 0.3, truncated. For example, a width of 301 gives 90.3, so
            // 90.
            assertEquals((int) (cell.getWidth() * 0.3), cell.getHeight());
        }
        grid.gridView.performItemClick(grid.gridView.getChildAt(1), 1, 1);
        assertEquals("Chime", AppState.songTitle);
        // The raw name is the lower-case title of the tapped cell.
        assertEquals("chime", AppState.songRawName);
        assertEquals(ThreeActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnGridReturnsHome() {
        OneActivity home = startHome();
        TwoActivity grid = openGrid(home);
        grid.onBackPressed();
        // Home stays open beneath the grid, so back returns there.
        assertTrue(grid.isFinishing());
        assertFalse(home.isFinishing());
    }
}

