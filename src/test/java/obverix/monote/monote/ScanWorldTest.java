/*
 * Tests scanning a share code from the note list and the world tab, against the test server.
 * shareOnServer registers, logs in and shares straight through the server's API, so each share
 * exists as if another user had made it. The scan helper opens the scanner, feeds the camera
 * screen's result back into Scan, and waits until Scan finishes. The scanned contents are the JSON
 * object {"sid","code"} that shareOnServer returns.
 */
package obverix.monote.monote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScanWorldTest extends AppTest {

    /** Shares a note on the server as another user would; returns {"sid","code"}. */
    private JSONObject shareOnServer(String name, String text) throws Exception {
        String api = server.address() + "/api/v1/";
        // Both passwords are "p", so registration passes the server's match check; the answer is
        // not read, because only the later login matters.
        Login.post(api + "register", "{\"ren\":\"f\",\"name\":\"" + name + "\",\"psw1\":\"p\",\"psw2\":\"p\"}");
        // The share call needs this token; the server answers TOKEN_ERROR to a token it never
        // handed out.
        String token = new JSONObject(Login.post(api + "login", "{\"name\":\"" + name + "\",\"psw\":\"p\"}")).getString("token");
        JSONObject shared = new JSONObject(Login.post(api + "share",
                new JSONObject().put("token", token).put("name", name).put("text", text).toString()));
        // Only sid and code are kept, for example {"sid":1,"code":"042917"}. This is the text a QR
        // code would hold, and scan takes it as its contents.
        return new JSONObject().put("sid", shared.getInt("sid")).put("code", shared.getString("code"));
    }

    /** Scans the given text from the note list's scan button; returns the finished Scan. */
    private static Scan scan(MainActivity main, String contents) throws Exception {
        tab(main, R.id.navigation_home).getView().findViewById(R.id.addl).performClick();
        final Scan scan = startedBy(main, Scan.class);
        // Scan must start the barcode library's CaptureActivity at once, before any result exists.
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", camera.getComponent().getClassName());
        // Null contents stand for the user backing out: RESULT_CANCELED with no data. Any other
        // text comes back as RESULT_OK under the scanner's SCAN_RESULT extra.
        shadowOf(scan).receiveResult(camera, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents));
        // Scan handles the result, which may include a server call, before it finishes, so the
        // helper polls instead of checking once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        return scan;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanOpensTheShareFromTheServer() throws Exception {
        JSONObject code = shareOnServer("recipe", "flour, eggs");
        // The name and text shown come from the server's get call for this sid and code.
        show shown = startedBy(scan(startMain(), code.toString()), show.class);
        assertEquals("recipe", text(shown, R.id.show_name));
        assertEquals("flour, eggs", text(shown, R.id.show_text));
    }

    @Test
    public void aWrongOrUnreadableCodeIsToldAndACancelCloses() throws Exception {
        // The sid is kept but the code is replaced by seven characters, which can never equal the
        // server's six-digit "%06d" code, so get answers CODE_ERROR.
        JSONObject code = shareOnServer("secret", "x").put("code", "000000x");
        MainActivity main = startMain();
        Scan scan = scan(main, code.toString());
        assertEquals("分享码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code starts no show screen.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
        ShadowToast.reset();
        // Text that is not a share's JSON gives the same toast as a wrong code.
        scan(main, "not a share");
        assertEquals("分享码错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // After the reset, a count of 0 proves that a cancelled scan shows no toast at all.
        scan(main, null);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void worldListsEveryShareNewestFirstAndRefetches() throws Exception {
        // The server lists shares from the last added to the first, so "second" (sid 2) must be
        // row 0 and "first" row 1.
        shareOnServer("first", "one");
        shareOnServer("second", "two");
        MainActivity main = startMain();
        final View world = tab(main, R.id.navigation_world).getView();
        final RecyclerView.Adapter adapter = find(world, RecyclerView.class).getAdapter();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getItemCount() == 2;
            }
        });
        assertEquals("second", ((TextView) row(world, 0).findViewById(R.id.item_name)).getText().toString());
        // Row 1 is "first", so the opened note's text is "one".
        row(world, 1).performClick();
        assertEquals("one", text(startedBy(main, show.class), R.id.show_text));

        shareOnServer("third", "three");
        // A pull-down fetches again; the third share appears only after that fetch.
        pullDown(world);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getItemCount() == 3;
            }
        });
        // With the server down, a refresh must toast the connection error and leave the three rows
        // already loaded in place, with the tab still shown.
        server.stop();
        pullDown(world);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "无法连接服务器".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(3, adapter.getItemCount());
        assertTrue(world.isShown());
    }
}
