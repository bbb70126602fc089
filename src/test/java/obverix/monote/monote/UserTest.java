/*
 * Tests the screens behind the cards of the notifications tab: server setting, login and
 * registration against the test server, the profile with logout, About and the enterprise page.
 * The toast helper and threadsEnd poll, because login and registration answer from the server
 * after the click returns. threadsEnd waits until no live thread is running code of the given
 * screen's classes. This keeps one login attempt from overlapping the next.
 */
package obverix.monote.monote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toast(final String text) throws Exception {
        // Toasts from server answers appear later, so this waits for the exact text and does not
        // read it once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until no thread runs the code of the given screen. */
    private static void threadsEnd(final Class<?> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        // A prefix match also catches anonymous and inner classes, such as
                        // Login$1, whose names start with the screen's name.
                        if (frame.getClassName().startsWith(screen.getName())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    private static View card(MainActivity main, int id) {
        // Every card is looked up in the notifications tab's view.
        return tab(main, R.id.navigation_notifications).getView().findViewById(id);
    }

    @Test
    public void settingSavesTheServerAndRefusesAnEmptyOne() {
        MainActivity main = startMain();
        card(main, R.id.setting).performClick();
        Setting setting = startedBy(main, Setting.class);
        // The setting field starts out with the address of the test server.
        assertEquals(server.address(), text(setting, R.id.setting_server));
        // A lone space is refused like an empty address, and the screen stays open.
        type(setting, R.id.setting_server, " ");
        setting.findViewById(R.id.setting_save).performClick();
        assertEquals("服务器地址不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        type(setting, R.id.setting_server, "http://127.0.0.1:9");
        setting.findViewById(R.id.setting_save).performClick();
        assertTrue(setting.isFinishing());
        assertEquals("http://127.0.0.1:9/api/v1/login", Setting.api(setting, "login"));
    }

    @Test
    public void registerChecksTheFormAndTheServerThenFillsInLogin() throws Exception {
        MainActivity main = startMain();
        card(main, R.id.Muser).performClick();
        Login login = startedBy(main, Login.class);
        login.findViewById(R.id.to_register_btn).performClick();
        final Register register = startedBy(login, Register.class);
        // Each step fills one more field and expects the toast for the next problem. A blank name
        // is refused first, then a missing email, then a missing password; with psw1 "pw" and psw2
        // still empty, the passwords differ.
        String[][] steps = {
                {"register_name", " ", "用户名不可为空"}, {"register_name", "ann", "邮箱/手机号不可为空"},
                {"register_ren", "ann@mail", "密码不可为空"}, {"register_psw1", "pw", "两次密码不一致"}};
        for (String[] step : steps) {
            // The field ids are looked up by their resource names at run time, so the steps can
            // stay plain strings.
            type(register, register.getResources().getIdentifier(step[0], "id", register.getPackageName()), step[1]);
            register.findViewById(R.id.register_btn).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // With matching passwords the form passes, the server registers "ann", and the login
        // screen gets the name filled in.
        type(register, R.id.register_psw2, "pw");
        register.findViewById(R.id.register_btn).performClick();
        toast("注册成功,请登录");
        returnTo(login, register);
        assertEquals("ann", text(login, R.id.login_name));

        login.findViewById(R.id.to_register_btn).performClick();
        Register again = startedBy(login, Register.class);
        for (int id : new int[]{R.id.register_name, R.id.register_ren, R.id.register_psw1, R.id.register_psw2}) {
            // "ann" again with "x" in every other field: both passwords match, so only the
            // server's duplicate-name check can refuse it.
            type(again, id, id == R.id.register_name ? "ann" : "x");
        }
        again.findViewById(R.id.register_btn).performClick();
        toast("用户名已存在");
        assertFalse(again.isFinishing());
        server.stop();
        // With the server stopped, the error toast must appear and the progress dialog must be
        // closed.
        again.findViewById(R.id.register_btn).performClick();
        toast("注册时出现错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginChecksNameAndPasswordThenShowsTheUser() throws Exception {
        MainActivity main = startMain();
        card(main, R.id.Muser).performClick();
        Login down = startedBy(main, Login.class);
        server.stop();
        // Login with the server stopped: error toast, and the dialog closed.
        down.findViewById(R.id.login_btn).performClick();
        toast("登录时出现错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        startServer();
        // The user is registered straight through the new server's API, not through the form.
        Login.post(server.address() + "/api/v1/register", "{\"ren\":\"bo@mail\",\"name\":\"bo\",\"psw1\":\"pw\",\"psw2\":\"pw\"}");
        card(main, R.id.Muser).performClick();
        final Login login = startedBy(main, Login.class);
        type(login, R.id.login_name, "nobody");
        login.findViewById(R.id.login_btn).performClick();
        toast("用户名错误");
        // This waits for the thread of the "nobody" attempt to end before the next attempt starts.
        threadsEnd(Login.class);
        type(login, R.id.login_name, "bo");
        type(login, R.id.login_psw, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        toast("密码错误");
        // Failed logins store no MUser_db row.
        assertEquals(0, DataSupport.count(MUser_db.class));

        type(login, R.id.login_psw, "pw");
        login.findViewById(R.id.login_btn).performClick();
        // A correct password finishes Login, and the card then shows the user's name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        returnTo(main, login);
        assertEquals("bo", ((TextView) card(main, R.id.user_name)).getText().toString());
        assertTrue(DataSupport.findLast(MUser_db.class).getLocation());
    }

    @Test
    public void profileShowsTheUserAndLogOutForgetsIt() throws Exception {
        Monote_db note = new Monote_db();
        note.setName("n");
        note.save();
        MainActivity main = startMain();
        login(main, "cy");
        card(main, R.id.Muser).performClick();
        user profile = startedBy(main, user.class);
        assertEquals("cy", text(profile, R.id.user_info_name));
        // The test expects the login helper to have registered this user with the email "cy@mail".
        assertEquals("cy@mail", text(profile, R.id.user_info_email));
        profile.findViewById(R.id.user_logout).performClick();
        returnTo(main, profile);
        // After a logout the card shows the not-logged-in text.
        assertEquals("未登录", ((TextView) card(main, R.id.user_name)).getText().toString());

        row(tab(main, R.id.navigation_home).getView(), 0).performLongClick();
        // After a logout, sharing asks for a login again.
        assertEquals("登录后才可以分享哟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheNameAndVersionOfThePackage() {
        MainActivity main = startMain();
        card(main, R.id.about).performClick();
        About about = startedBy(main, About.class);
        // About fills the same show_name and show_text views as the note screen.
        assertEquals("Monote", text(about, R.id.show_name));
        assertEquals("版本 1.0", text(about, R.id.show_text));
    }

    @Test
    public void enterpriseShowsItsText() {
        MainActivity main = startMain();
        card(main, R.id.qiye).performClick();
        qiye qiye = startedBy(main, qiye.class);
        // The expected text is read from the string resource, not repeated here.
        assertEquals(qiye.getString(R.string.qiye_text), text(qiye, R.id.show_text));
    }
}
