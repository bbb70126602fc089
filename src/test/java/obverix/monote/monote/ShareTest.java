/*
 * Tests sharing notes: a long press on a saved note, the compose screen for a new share, the
 * shared list on the dashboard tab, and the rule that sharing needs a login. A share screen talks
 * to the server, stores a ShareNote row and finishes; finished waits for that and hands the result
 * back to the screen that started it. Only then is showshare started, so the tests look for it
 * afterwards. assertShows compares showshare's labels with the stored row and checks that a QR
 * bitmap was drawn.
 */
package obverix.monote.monote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets share answer and hands its result back. */
    private static void finished(Activity parent, final share share) throws Exception {
        // The share screen finishes only after the server answers, so the helper polls.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return share.isFinishing();
            }
        });
        returnTo(parent, share);
    }

    private static void assertShows(showshare shown, ShareNote stored) {
        // Each label is a fixed prefix plus the stored value; sid 1 shows "分享号：1".
        assertEquals("分享号：" + stored.getSid(), text(shown.getWindow().getDecorView(), R.id.showshare_sid));
        assertEquals("分享码：" + stored.getCode(), text(shown.getWindow().getDecorView(), R.id.showshare_code));
        // The cast requires the QR image to be a BitmapDrawable, and its bitmap must not be null.
        assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.showshare_qr)).getDrawable()).getBitmap());
    }

    @Test
    public void longPressSharesTheNoteAndTheSharedListShowsIt() throws Exception {
        Monote_db note = new Monote_db();
        note.setName("groceries");
        note.setText("milk");
        note.save();
        MainActivity main = startMain();
        login(main, "dee");
        View home = tab(main, R.id.navigation_home).getView();
        // Row 0 is the only note saved above.
        row(home, 0).performLongClick();
        finished(main, startedBy(main, share.class));
        ShareNote stored = DataSupport.findLast(ShareNote.class);
        assertEquals("milk", stored.getText());
        // The server starts with no shares and numbers each new one as the count plus one, so the
        // first share gets sid 1.
        assertEquals(1, stored.getSid());
        assertShows(startedBy(main, showshare.class), stored);

        View shared = tab(main, R.id.navigation_dashboard).getView();
        // The shared list is only filled by a pull-down, so it is refreshed before its row is
        // read.
        pullDown(shared);
        assertEquals("groceries", text(row(shared, 0), R.id.item_name));

        server.stop();
        // Sharing again with the server stopped must toast a failure, open no showshare and store
        // no second ShareNote.
        row(home, 0).performLongClick();
        finished(main, startedBy(main, share.class));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, DataSupport.count(ShareNote.class));
    }

    @Test
    public void newShareShowsItsCodeAndClosesAfterwards() throws Exception {
        MainActivity main = startMain();
        login(main, "eve");
        // The addshare button opens the compose screen.
        tab(main, R.id.navigation_home).getView().findViewById(R.id.addshare).performClick();
        newshare compose = startedBy(main, newshare.class);
        ((EditText) compose.findViewById(R.id.newsharename)).setText("plan");
        ((EditText) compose.findViewById(R.id.newsharetext)).setText("meet at 5");
        shadowOf(compose).clickMenuItem(R.id.sharenew);
        // This share screen is started by compose, not by main, and its result goes back to
        // compose.
        finished(compose, startedBy(compose, share.class));
        assertEquals("meet at 5", DataSupport.findLast(ShareNote.class).getText());
        showshare shown = startedBy(compose, showshare.class);
        assertShows(shown, DataSupport.findLast(ShareNote.class));
        // Backing out of showshare must also finish compose.
        shown.onBackPressed();
        returnTo(compose, shown);
        assertTrue(compose.isFinishing());
    }

    @Test
    public void sharedListOpensTheNoteOnTapAndItsCodeOnLongPress() throws Exception {
        MainActivity main = startMain();
        View shared = tab(main, R.id.navigation_dashboard).getView();
        // The first pull-down runs while no ShareNote exists; the second must show rows that
        // appeared after an empty load.
        pullDown(shared);
        for (int i = 1; i <= 2; i++) {
            ShareNote note = new ShareNote();
            note.setName("share" + i);
            note.setText("text" + i);
            note.setSid(i);
            note.setCode("c" + i);
            // Dates of 1000 and 2000 ms make share2 newer and give it the higher id, so it is
            // expected first.
            note.setCreateDate(new Date(i * 1000L));
            note.save();
        }
        pullDown(shared);
        assertEquals("an empty list shows new rows", 2, find(shared, RecyclerView.class).getChildCount());
        assertEquals("share2", text(row(shared, 0), R.id.item_name));
        // Row 1 is share1, so a tap opens its name and text in the show screen.
        row(shared, 1).performClick();
        show opened = startedBy(main, show.class);
        assertEquals("share1", text(opened.getWindow().getDecorView(), R.id.show_name));
        assertEquals("text1", text(opened.getWindow().getDecorView(), R.id.show_text));
        row(shared, 0).performLongClick();
        // Row 0 is share2, the second row saved, so its showshare must match the row with id 2.
        assertShows(startedBy(main, showshare.class), DataSupport.find(ShareNote.class, 2));
    }

    @Test
    public void sharingAsksForALoginFirst() {
        Monote_db note = new Monote_db();
        note.setName("n");
        note.save();
        MainActivity main = startMain();
        View home = tab(main, R.id.navigation_home).getView();
        // Without a login, a long press and the addshare button both toast the same message and
        // start nothing.
        row(home, 0).performLongClick();
        assertEquals("登录后才可以分享哟", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        home.findViewById(R.id.addshare).performClick();
        assertEquals("登录后才可以分享哟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
