/*
 * Displays a share's id and code from the "sid" and "code" extras. It also renders them as a 600
 * by 600 QR code whose JSON Scan reads back with getInt and getString. A missing "sid" shows as
 * -1.
 */
package obverix.monote.monote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.json.JSONObject;

/**
 * Shows a share's "sid" and "code", and a QR code of {"sid":…,"code":"…"} for Scan to read.
 */
public class showshare extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showshare);
        int sid = getIntent().getIntExtra("sid", -1);
        String code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.showshare_sid)).setText(getString(R.string.sid, sid));
        ((TextView) findViewById(R.id.showshare_code)).setText(getString(R.string.code, code));
        try {
            // sid goes in as a JSON number and code as a string, which is what Scan's getInt and
            // getString expect.
            String contents = new JSONObject().put("sid", sid).put("code", code).toString();
            ((ImageView) findViewById(R.id.showshare_qr)).setImageBitmap(
                    new BarcodeEncoder().encodeBitmap(contents, BarcodeFormat.QR_CODE, 600, 600));
        } catch (Exception e) {
            // An encoding failure is only logged; the text labels stay and the image stays empty.
            Log.d("showshare", "" + e.getMessage());
        }
    }
}
