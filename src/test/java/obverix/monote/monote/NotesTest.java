/*
 * Drives the notes tab against the app's LitePal database. Each test seeds Monote_db rows with
 * fixed modification times, starts MainActivity, and edits notes through modify activities started
 * from list rows. names() reads the row names from top to bottom, so each expected string also
 * checks the newest-first order. returnTo hands each finished modify result back to MainActivity
 * before the list is read.
 */
package obverix.monote.monote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotesTest extends AppTest {

    private MainActivity main;

    /**
     * Saves at once so the row exists before MainActivity loads; modified is in epoch
     * milliseconds, and a larger value sorts higher.
     */
    private static Monote_db note(String name, long modified) {
        Monote_db note = new Monote_db();
        note.setName(name);
        note.setText(name + " text");
        note.setLast_modify(new Date(modified));
        note.save();
        return note;
    }

    private View list() {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The loop is bounded by the database row count and by 10. A position the RecyclerView has
        // no holder for makes row() throw NullPointerException, which ends the loop, so names
        // holds only what the adapter shows.
        for (int i = 0; i < DataSupport.count(Monote_db.class) && i < 10; i++) {
            try {
                names.add(((TextView) row(list(), i).findViewById(R.id.item_name)).getText().toString());
            } catch (NullPointerException e) {
                break;
            }
        }
        return names;
    }

    private modify open(int position) {
        row(list(), position).performClick();
        // startedBy asserts that the row tap started modify and then builds that activity.
        return startedBy(main, modify.class);
    }

    private void type(modify edit, String name) {
        ((EditText) edit.findViewById(R.id.modify_monote_name)).setText(name);
        ((EditText) edit.findViewById(R.id.modify_monote_content)).setText(name + " text");
    }

    @Test
    public void newNoteIsSavedAndShownAtTheTop() {
        note("old", 1000);
        main = startMain();
        list().findViewById(R.id.addmonote).performClick();
        modify edit = startedBy(main, modify.class);
        type(edit, "new");
        // Saves through the options menu, as a user would.
        shadowOf(edit).clickMenuItem(R.id.modify_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        returnTo(main, edit);
        // "new" must sit above "old", whose time is 1000 ms, and the last saved row must carry the
        // typed text.
        assertEquals("[new, old]", names().toString());
        assertEquals("new text", DataSupport.findLast(Monote_db.class).getText());
    }

    @Test
    public void editedNoteIsUpdatedInItsRowAndMovesToTheTop() {
        Monote_db old = note("old", 1000);
        note("newer", 2000);
        main = startMain();
        assertEquals("[newer, old]", names().toString());

        // Position 1 is "old", which sits below "newer" at 2000 ms.
        modify edit = open(1);
        assertEquals("old text", ((EditText) edit.findViewById(R.id.modify_monote_content)).getText().toString());
        type(edit, "edited");
        shadowOf(edit).clickMenuItem(R.id.modify_save);
        returnTo(main, edit);
        // The edited note moves to the top, and the count of 2 checked below shows it was updated
        // rather than added.
        assertEquals("[edited, newer]", names().toString());
        assertEquals("edited text", DataSupport.find(Monote_db.class, old.getId()).getText());
        assertEquals(2, DataSupport.count(Monote_db.class));

        edit = open(1);
        // Leaves without saving, so neither the order nor the names may change.
        edit.onBackPressed();
        returnTo(main, edit);
        assertEquals("back changes nothing", "[edited, newer]", names().toString());
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheNote() {
        note("kept", 1000);
        Monote_db gone = note("gone", 2000);
        main = startMain();
        modify edit = open(0);
        shadowOf(edit).clickMenuItem(R.id.modify_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        shadowOf(edit).clickMenuItem(R.id.modify_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // returnTo asserts that modify is finishing, so the positive button must close it after
        // deleting.
        returnTo(main, edit);
        assertEquals("[kept]", names().toString());
        assertNull(DataSupport.find(Monote_db.class, gone.getId()));
    }

    @Test
    public void pullDownShowsWhatTheDatabaseHolds() throws Exception {
        // Started before any rows exist, so the rows added afterwards can only appear through the
        // pull-down.
        main = startMain();
        Monote_db first = note("first", 1000);
        note("second", 2000);
        pullDown(list());
        // getChildCount counts laid-out row views, so 2 shows that the adapter announced the new
        // rows to a list that was empty.
        assertEquals("an empty list shows new rows", 2, find(list(), RecyclerView.class).getChildCount());
        assertEquals("[second, first]", names().toString());
        // Deleting "first" and adding two more checks that a refresh drops removed rows as well as
        // adding new ones.
        DataSupport.delete(Monote_db.class, first.getId());
        note("third", 3000);
        note("fourth", 4000);
        pullDown(list());
        assertEquals("[fourth, third, second]", names().toString());
    }
}
