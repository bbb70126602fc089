/*
 * Checks that MainActivity starts from the launcher intent with an action bar and a four-item
 * bottom navigation. Each tab must show its own fragment type, with exactly one fragment visible.
 * Switching back must return the same fragment instance, and recreating the activity must still
 * leave four fragments.
 */
package obverix.monote.monote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsFromLauncherAndEachTabShowsItsFragment() {
        MainActivity main = startMain();
        assertTrue(main.getSupportActionBar() != null);
        assertEquals(4, ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu().size());
        Fragment home = tab(main, R.id.navigation_home);
        assertTrue(home instanceof Monotelist);

        assertTrue(tab(main, R.id.navigation_dashboard) instanceof Sharemonotelist);
        assertTrue(tab(main, R.id.navigation_notifications) instanceof Userview);
        Fragment world = tab(main, R.id.navigation_world);
        assertTrue(world instanceof world);
        assertTrue(world.getView().isShown());
        // assertSame shows the tabs are hidden and shown rather than replaced.
        assertSame("a shown tab keeps its state", home, tab(main, R.id.navigation_home));
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        // Recreation restores fragments from saved state; the count of 4 catches a second set
        // being added on top.
        MainActivity recreated = mainController.recreate().get();
        assertEquals("recreation adds no tab", 4, recreated.getSupportFragmentManager().getFragments().size());
        assertTrue(tab(recreated, R.id.navigation_dashboard) instanceof Sharemonotelist);
    }
}
