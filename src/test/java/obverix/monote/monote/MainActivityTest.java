package obverix.monote.monote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals("one tab shows", null, visible);
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void startsFromLauncherAndEachTabShowsItsFragment() {
        MainActivity main = startMain();
        assertTrue(main.getSupportActionBar() != null);
        Fragment home = shown(main);
        assertTrue(home instanceof Monotelist);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(4, navigation.getMenu().size());

        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_world};
        Class<?>[] fragments = {Sharemonotelist.class, Userview.class, world.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(fragments[i].isInstance(shown(main)));
            assertTrue(shown(main).getView().isShown());
        }
        navigation.setSelectedItemId(R.id.navigation_home);
        main.getSupportFragmentManager().executePendingTransactions();
        assertSame("a shown tab keeps its state", home, shown(main));
        assertFalse(main.getSupportFragmentManager().getFragments().size() != 4);
    }
}
