/*
 * Lets the user type a title and text for a new shared note, then hands them to share with from
 * set to 2. When share returns done, the sid and code from its reply open showshare, and this
 * screen finishes once showshare closes. A reply from share that is not done finishes this screen
 * at once. Back sends result code 3 with done false and finishes.
 */
package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class newshare extends AppCompatActivity {

    /**
     * Request code for share; SHOWBACK below is the one for the showshare screen that follows.
     */
    private final int SHARE_BACK = 2;

    private final int SHOWBACK = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newshare);
        Toolbar toolbar = (Toolbar) findViewById(R.id.newhsaretoolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newsharetoolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.sharenew:
                EditText nameedit = (EditText) findViewById(R.id.newsharename);
                EditText contentedit = (EditText) findViewById(R.id.newsharetext);
                // Name and text are passed as typed, with no trimming and no empty check.
                String name = nameedit.getText().toString();
                String content = contentedit.getText().toString();
                Intent intent = new Intent(getBaseContext(), share.class);
                intent.putExtra("from",2);
                intent.putExtra("name", name);
                intent.putExtra("text", content);
                startActivityForResult(intent,SHARE_BACK);
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean done;
        switch (requestCode) {
            case SHARE_BACK:
                Log.d("CCCC", "dfafad");
                // data is read without a null check, so share has to return an Intent for this
                // request.
                done = data.getBooleanExtra("done", false);
                if (done) {
                    // A missing sid arrives as -1 and is still passed to showshare.
                    int id = data.getIntExtra("sid", -1);
                    String code = data.getStringExtra("code");
                    try {
                        Intent intent = new Intent(getBaseContext(), showshare.class);
                        intent.putExtra("sid", id);
                        intent.putExtra("code", code);
                        startActivityForResult(intent, SHOWBACK);
                    }catch (Exception e){
                        Log.d("sharebackerror",e.getMessage());
                    }
                } else {
                    Log.d("error", "adafafas");
                    finish();
                }
                break;
            case SHOWBACK:
                // Any return from showshare closes this screen, whatever its result.
                finish();
        }
    }

        /**
         * Result code 3 with done true would also carry name and text, but onBackPressed is the
         * only caller here and it sends done false.
         */
        private void returnData (boolean done, String name, String content){
            Intent intent = new Intent();
            if (done) {
                intent.putExtra("done", true);
                intent.putExtra("name", name);
                intent.putExtra("text", content);
            } else {
                intent.putExtra("done", false);
            }
            setResult(3, intent);
            Log.d("newshare", "sdfasff");
            finish();
        }

        @Override
        public void onBackPressed () {
            returnData(false, "", "");
        }
}
