package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

/**
 * Profile of the logged-in user, the newest MUser_db row. It reports result code 1 with "logout"
 * to Userview.
 */
public class user extends AppCompatActivity {

    private MUser_db muser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        muser = DataSupport.findLast(MUser_db.class);
        ((TextView) findViewById(R.id.user_info_name)).setText(muser.getName());
        ((TextView) findViewById(R.id.user_info_email)).setText(muser.getEmail());
        findViewById(R.id.user_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Location false marks the row logged out, as Userview and Monotelist read it.
                muser.setLocation(false);
                muser.update(muser.getId());
                returnData(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        returnData(false);
    }

    private void returnData(boolean logout) {
        Intent intent = new Intent();
        intent.putExtra("logout", logout);
        setResult(1, intent);
        finish();
    }
}
