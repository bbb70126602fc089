/*
 * Fills the shared show layout with a fixed title and body from string resources; it reads no
 * extras.
 */
package obverix.monote.monote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * A page of text about the enterprise offer.
 */
public class qiye extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        ((TextView) findViewById(R.id.show_name)).setText(R.string.qiye_title);
        ((TextView) findViewById(R.id.show_text)).setText(R.string.qiye_text);
    }
}
