package obverix.monote.monote;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import obverix.monote.server.NoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the stub server, points the app's server setting at it, and drives the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected NoteServer server;

    /** The controller of the last MainActivity that startMain started. */
    protected static ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        server = new NoteServer(0);
        // A device grants INTERNET, a normal permission, on install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Setting.SERVER, server.address()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as worker threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static MainActivity startMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("obverix.monote.monote");
        mainController = Robolectric.buildActivity(MainActivity.class, launch).setup().visible();
        return mainController.get();
    }

    /** Selects a tab and returns the one fragment it shows. */
    protected static Fragment tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertNull("one tab shows", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /** Registers name (password "pw") on the server and logs in through the user tab. */
    protected void login(MainActivity main, String name) throws Exception {
        Login.post(server.address() + "/api/v1/register",
                "{\"ren\":\"" + name + "@mail\",\"name\":\"" + name + "\",\"psw1\":\"pw\",\"psw2\":\"pw\"}");
        tab(main, R.id.navigation_notifications).getView().findViewById(R.id.Muser).performClick();
        final Login login = startedBy(main, Login.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_psw)).setText("pw");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        returnTo(main, login);
    }

    /** Starts the activity that the given one just started. */
    protected static <T extends Activity> T startedBy(Activity parent, Class<T> type) {
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Hands the finished child's result back to the parent that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.isFinishing());
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position in the list of a PullLoadMoreRecyclerView. */
    protected static View row(View list, int position) {
        RecyclerView recyclerView = find(list, RecyclerView.class);
        recyclerView.measure(1080, 1920);
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * What a pull-down of the list ends in: its SwipeRefreshLayout calls its listener. The screen
     * is then drawn, so the list shows only what its adapter announced.
     */
    protected static void pullDown(View list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(list, SwipeRefreshLayout.class))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
