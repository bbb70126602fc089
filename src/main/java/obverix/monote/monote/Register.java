/*
 * Collects a user name, an email-or-phone value and a password typed twice, checks them, and posts
 * them as JSON to the register address from Setting.api. The click handler fills the shared name,
 * ren, psw1 and psw2 fields, shows a progress dialog and calls register. register runs the
 * blocking request on a worker thread and passes the reply text to loadjson. loadjson reads the
 * error and errmsg keys, and an error of "0" closes the screen through returnData(true) with the
 * name attached. Back, or any pause such as switching apps, closes it through returnData(false).
 */
package obverix.monote.monote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Register extends AppCompatActivity {

    /**
     * The matching strings below keep the trimmed text from the last click, so returnData can
     * still send name after the request ends.
     */
    private EditText nameedit , renedit, psw1edit, psw2edit;

    private String name, ren, psw1, psw2;

    private Button register_btn;

    private ProgressDialog progressDialog;

    /**
     * Media type given to the request body that register builds.
     */
    public static final MediaType JSON = MediaType.parse("application/json;");
    /**
     * One client is shared by every register call from this screen.
     */
    OkHttpClient client = new OkHttpClient();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        register_btn = (Button) findViewById(R.id.register_btn);
        nameedit = (EditText) findViewById(R.id.register_name);
        renedit = (EditText) findViewById(R.id.register_ren);
        psw1edit = (EditText) findViewById(R.id.register_psw1);
        psw2edit = (EditText) findViewById(R.id.register_psw2);

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value is trimmed, so input of only spaces counts as empty, and passwords
                // lose outer spaces before they are compared and sent.
                name = nameedit.getText().toString().trim();
                ren = renedit.getText().toString().trim();
                psw1 = psw1edit.getText().toString().trim();
                psw2 = psw2edit.getText().toString().trim();
                Log.d("register",""+psw1.equals(psw2));
                // Checks run in this order and only the first failure is shown: empty name, empty
                // email or phone, empty password, then mismatch. An empty psw2 is caught only by
                // the equality test, because psw1 is already non-empty by then.
                if(name.isEmpty()){
                    Toast.makeText(getBaseContext(), "用户名不可为空",Toast.LENGTH_SHORT).show();
                }else if(ren.isEmpty()){
                    Toast.makeText(getBaseContext(), "邮箱/手机号不可为空",Toast.LENGTH_SHORT).show();
                }else if(psw1.isEmpty()){
                    Toast.makeText(getBaseContext(), "密码不可为空",Toast.LENGTH_SHORT).show();
                }else if(!(psw1.equals(psw2))){
                    Toast.makeText(getBaseContext(), "两次密码不一致",Toast.LENGTH_SHORT).show();
                }else{
                    // Values are quoted so that special characters cannot break the JSON
                    String data = "{\"ren\":" + JSONObject.quote(ren) + ",\"name\":" + JSONObject.quote(name) + ", \"psw1\":" + JSONObject.quote(psw1) + ", \"psw2\":" + JSONObject.quote(psw2) + "}";
                    // Only ren and name are logged; the two password values are left out.
                    Log.d("register_send_data", "ren=" + ren + ", name=" + name);
                    progressDialog = new ProgressDialog(Register.this);
                    progressDialog.setTitle("正在注册");
                    progressDialog.setMessage("正在注册……");
                    // The user can dismiss the dialog, but the request keeps running, and both
                    // paths in register still call dismiss.
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    register(data);

                }
            }
        });
    }

    /**
     * execute() blocks, so the call runs on a new thread rather than the UI thread. A failure
     * closes the dialog and shows a toast.
     */
    private void register(final String json){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestBody body = RequestBody.create(JSON, json);
                    Request request = new Request.Builder()
                            .url(Setting.api(getBaseContext(), "register"))
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body is read as text whatever the status code, so a reply that is not
                    // JSON fails in loadjson's parse rather than in this catch.
                    String responseData = response.body().string();
                    progressDialog.dismiss();
                    loadjson(responseData);
                }catch (Exception e) {
                    // Any exception from building the request, from the call or from reading the
                    // body ends here, after the dialog has been shown.
                    Log.d("RegisterActivity", "" + e.getMessage());
                    progressDialog.dismiss();
                    Login.toast(Register.this, "注册时出现错误");
                }
            }
        }).start();
    }

    private void loadjson(String json) {
        Log.d("register_json", json);
        try{
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when a key is missing, so a reply without both error and errmsg is
            // only logged by the catch below and leaves the form open.
            String error = jsonObject.getString("error");
            String errmsg = jsonObject.getString("errmsg");
            Log.d("register_back", error);
            Log.d("register_back", errmsg);
            // getString turns a number into text, so both "0" and 0 count as success.
            if(error.equals("0")){
                // The Toast is made on the UI thread; this is the worker thread.
                Login.toast(this, "注册成功,请登录");
                returnData(true);
            }else{
                // Any other error value shows the server's errmsg and keeps the form, so the user
                // can change it and send again.
                Login.toast(this, errmsg);

            }
        }catch (Exception e){
            Log.d("register_jsondump_error", e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including moving to another app, ends registration with done false.
        returnData(false);
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish inside returnData closes the screen after the result is set.
        returnData(false);
    }
    /**
     * Sends result code 1 with a done flag, adding name only on success. setResult comes before
     * finish so that the result leaves with the closing activity.
     */
    private void returnData(boolean done){
        Log.d("WTF","WTF");
        Intent intent = new Intent();
        intent.putExtra("done", done);
        if(done)
            intent.putExtra("name", name);
        setResult(1, intent);
        finish();
    }

}
