/*
 * Displays the "name" and "text" extras on the shared show layout; Scan and world start it with
 * those two extras. An absent extra leaves its view empty.
 */
package obverix.monote.monote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows a shared note's "name" and "text".
 */
public class show extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        ((TextView) findViewById(R.id.show_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.show_text)).setText(getIntent().getStringExtra("text"));
    }
}
