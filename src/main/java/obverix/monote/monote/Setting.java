package obverix.monote.monote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * The app's one setting: the address of the note server, kept in the default SharedPreferences.
 */
public class Setting extends AppCompatActivity {

    public static final String SERVER = "server";

    public static String getServer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER, "https://note.example");
    }

    /** The address of one call of the server's API, such as "login". */
    public static String api(Context context, String name) {
        return getServer(context) + "/api/v1/" + name;
    }

    /** The server's answer to a call, or null when it could not be reached or read. */
    public interface Answer {
        void answer(JSONObject answer);
    }

    /**
     * Posts the given keys and values as JSON to the API call name on a worker thread, as Login
     * does, and hands the answer to the activity's UI thread.
     */
    public static void post(final Activity activity, String name, final Answer answer, final Object... keysAndValues) {
        final String url = api(activity, name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    JSONObject json = new JSONObject();
                    for (int i = 0; i < keysAndValues.length; i += 2) {
                        json.put((String) keysAndValues[i], keysAndValues[i + 1]);
                    }
                    result = new JSONObject(Login.post(url, json.toString()));
                } catch (Exception e) {
                    Log.d("Setting", "" + e.getMessage());
                }
                final JSONObject done = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.answer(done);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final EditText server = (EditText) findViewById(R.id.setting_server);
        server.setText(getServer(this));
        findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = server.getText().toString().trim();
                if (address.isEmpty()) {
                    Toast.makeText(getBaseContext(), R.string.server_empty, Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString(SERVER, address).apply();
                    Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
