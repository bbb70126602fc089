/*
 * Starts the ZXing scanner as soon as the activity is created and handles its result. The scanned
 * text must be JSON with an int "sid" and a string "code". These are posted to the server's "get"
 * call, and a reply without an "error" value opens show with the reply's name and text. Every path
 * ends in finish, so the activity doesn't stay on screen.
 */
package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans the QR code that showshare shows, asks the server for that share and opens show with it.
 */
public class Scan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan result returns through onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for a request code that isn't the scanner's.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            // A cancelled scan closes Scan.
            finish();
            return;
        }
        try {
            // Non-JSON text, or a missing or ill-typed sid or code, throws JSONException and is
            // handled below as a bad code.
            JSONObject scanned = new JSONObject(result.getContents());
            Setting.post(this, "get", new Setting.Answer() {
                @Override
                public void answer(JSONObject answer) {
                    // isNull is true both for a missing key and for an explicit JSON null.
                    if (answer != null && answer.isNull("error")) {
                        Intent intent = new Intent(getBaseContext(), show.class);
                        intent.putExtra("name", answer.optString("name"));
                        intent.putExtra("text", answer.optString("text"));
                        startActivity(intent);
                    } else {
                        // A null answer means the server couldn't be reached or read; a non-null
                        // answer here means the server rejected the pair.
                        Toast.makeText(getBaseContext(), answer == null ? R.string.network_error : R.string.code_error, Toast.LENGTH_SHORT).show();
                    }
                    // Runs on the UI thread after the answer, so the activity stays until the
                    // server replies.
                    finish();
                }
            }, "sid", scanned.getInt("sid"), "code", scanned.getString("code"));
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), R.string.code_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
