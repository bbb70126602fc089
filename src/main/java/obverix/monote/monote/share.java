/*
 * Posts a note to the server's "share" call with the token of the newest MUser_db row, showing
 * only a "sharing" label meanwhile. With "from" 1, the default when the extra is absent, the note
 * is read from the Monote_db row whose id is "monoteid". Any other value takes the "name" and
 * "text" extras. On a reply without an error it saves a ShareNote with the returned sid and code
 * and replaces the result. The activity finishes in both cases.
 */
package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Posts a note with the logged-in user's token to the server: "from" 1 a stored note by
 * "monoteid", "from" 2 the given "name" and "text". It stores the share and reports result code 2
 * with "done", "sid" and "code".
 */
public class share extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView sharing = new TextView(this);
        sharing.setText(R.string.sharing);
        setContentView(sharing);
        // Back and every failure report done=false.
        setResult(2, new Intent().putExtra("done", false));
        Intent intent = getIntent();
        final String name;
        final String text;
        if (intent.getIntExtra("from", 1) == 1) {
            // The id falls back to -1 when "monoteid" is absent.
            Monote_db monote = DataSupport.find(Monote_db.class, intent.getIntExtra("monoteid", -1));
            name = monote.getName();
            text = monote.getText();
        } else {
            name = intent.getStringExtra("name");
            text = intent.getStringExtra("text");
        }
        Setting.post(this, "share", new Setting.Answer() {
            @Override
            public void answer(JSONObject answer) {
                returnData(answer, name, text);
            }
        }, "token", DataSupport.findLast(MUser_db.class).getToken(), "name", name, "text", text);
    }

    private void returnData(JSONObject answer, String name, String text) {
        if (answer != null && answer.isNull("error")) {
            ShareNote shareNote = new ShareNote();
            shareNote.setName(name);
            shareNote.setText(text);
            // optInt gives 0 and optString an empty string if the reply lacks sid or code.
            shareNote.setSid(answer.optInt("sid"));
            shareNote.setCode(answer.optString("code"));
            shareNote.setCreateDate(new Date());
            shareNote.setUsing(true);
            shareNote.save();
            Intent intent = new Intent();
            intent.putExtra("done", true);
            intent.putExtra("sid", shareNote.getSid());
            intent.putExtra("code", shareNote.getCode());
            // Replaces the done=false result set in onCreate.
            setResult(2, intent);
        } else {
            Toast.makeText(getBaseContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
