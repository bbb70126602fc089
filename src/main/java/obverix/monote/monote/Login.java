/*
 * Signs a user in and hands the outcome back to the screen that opened it. A button click wraps
 * the typed name and password as JSON, shows a progress dialog and posts them from a worker
 * thread. The worker parses the reply in test(), which either stores the user as a new MUser_db
 * row and finishes with login=true, or shows an error toast. The progressDialog field is set on
 * the UI thread and dismissed by the worker, so a click must come before any reply. A Register
 * screen started from here can pre-fill the name field when it returns.
 */
package obverix.monote.monote;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    static OkHttpClient client = new OkHttpClient();
    Button loginbtn;
    ProgressDialog progressDialog;
    /**
     * Request code for the Register screen, matched in onActivityResult.
     */
    private static final int REGISTER_BACK=3;
    /**
     * Becomes true only after a successful reply has been stored, just before returnData sends it.
     */
    boolean logined=false;
    public static final MediaType JSON = MediaType.parse("application/json;");
    /**
     * Blocking helper: it posts json to url with the JSON media type, throws IOException for any
     * non-2xx status and returns the body text.
     */
    static String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
        return response.body().string();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // INTERNET is requested at runtime only while it reads as denied, with request code 1.
        if(ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.INTERNET)== PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.INTERNET},1);
        }
        loginbtn=(Button)findViewById(R.id.login_btn);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText nameedit=(EditText)findViewById(R.id.login_name);
                EditText pswedit=(EditText)findViewById(R.id.login_psw);
                String name=nameedit.getText().toString();
                String psw=pswedit.getText().toString();
                // JSONObject.quote wraps each value in quotes and escapes it, so a name like a"b
                // is sent as "a\"b" and the body stays valid JSON.
                String data="{\"name\":"+JSONObject.quote(name)+", \"psw\":"+JSONObject.quote(psw)+"}";
                // A new dialog is made on each click and kept in the field, because the worker
                // thread and test() dismiss whichever dialog is current.
                progressDialog = new ProgressDialog(Login.this);
                progressDialog.setTitle("正在登录");
                progressDialog.setMessage("正在登陆");
                progressDialog.setCancelable(true);
                progressDialog.show();
                // Returns at once; the dialog stays up until the worker dismisses it.
                login(data);
            }
        });
        TextView register_btn = (TextView)findViewById(R.id.to_register_btn);
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(),Register.class);
                // Started for a result so onActivityResult can copy a newly registered name into
                // the login field.
                startActivityForResult(intent,REGISTER_BACK);
            }
        });
    }

    /**
     * OkHttp's execute() blocks, so the request runs on a new thread. test() then also runs on
     * that worker thread. A failure closes the dialog and shows a toast.
     */
    private void login(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    RequestBody body = RequestBody.create(JSON, json);
                    Request request = new Request.Builder()
                            .url(Setting.api(getBaseContext(), "login"))
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The status code is not checked here. A body that is not JSON makes test()
                    // throw, which leads to the generic error toast.
                    String responseData = response.body().string();
                    test(responseData);
                }catch (Exception e){
                    Log.d("LoginActivity",""+e.getMessage());
                    progressDialog.dismiss();
                    toast(Login.this,"登录时出现错误");
                }
            }
        }).start();
    }

    /**
     * Turns the server reply into an outcome. An "error" value equal to the text null means
     * success; any other value is an error code. A missing key or a malformed reply throws, and
     * the catch dismisses the dialog and shows the generic error toast.
     */
    private void test(String jsonData){
        try{
            JSONObject jsonObject=new JSONObject(jsonData);
            String error=jsonObject.getString("error");
            progressDialog.dismiss();
            if ("null".equals(error)) {
                String token = jsonObject.getString("token");
                JSONObject user = jsonObject.getJSONObject("user");

                int id = user.getInt("id");
                String name = user.getString("name");
                String email = user.getString("email");
                String avatar = user.getString("avatar");
                boolean using = user.getBoolean("using");
                MUser_db muser = new MUser_db();
                List<MUser_db> allMuser = MUser_db.findAll(MUser_db.class);
                muser.setToken(token);
                // The local id is the count of rows already stored, so with 2 saved users the new
                // row gets id 2; the server's user id goes into mid.
                muser.setId(allMuser.size());
                muser.setName(name);
                muser.setMid(id);
                muser.setEmail(email);
                muser.setAvatar(avatar);
                muser.setUsing(using);
                // Location true marks this row as signed in; Monotelist allows sharing only when
                // the last MUser_db row has it set.
                muser.setLocation(true);
                if (muser.save()) {
                    Log.d("Loginsave","true");
                    Log.d("Loginid",""+muser.getLocation());
                } else {
                    Log.d("Loginsave","false");
                }
                logined=true;
                returnData(logined);
            }
            else{
                // Only USER_NAME_ERROR and PASSWORD_ERROR get their own message; every other code
                // gets the generic one.
                if (error.equals("USER_NAME_ERROR")){
                    Log.d("Login","Username");
                    toast(this,"用户名错误");
                }
                else{
                   if (error.equals("PASSWORD_ERROR")){
                       toast(this,"密码错误");
                   }
                   else{
                       toast(this,"登录时出现错误");
                   }
                }
            }
        }
        catch (Exception e){
            Log.d("LoginActivity",""+e.getMessage());
            progressDialog.dismiss();
            toast(this,"登录时出现错误");
        }
    }

    /**
     * Shows text from a worker thread: the Toast is made on the activity's UI thread.
     */
    static void toast(final Activity activity, final String text){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getBaseContext(),text,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always uses result code 1, carrying the outcome in the login extra, then closes this screen.
     */
    private void returnData(boolean login){
        Log.d("WTF","WTF");
        Intent intent=new Intent();
        intent.putExtra("login",login);
        setResult(1,intent);
        finish();

    }
    @Override
    public void onBackPressed(){
        // Back also returns a result, login=false, so the caller gets result code 1 whichever way
        // the screen closes.
        returnData(false);
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        switch(requestCode){
            case REGISTER_BACK:

                // The name is copied into the field only when Register reports done=true.
                boolean done=data.getBooleanExtra("done",false);
                if (done){
                    String name=data.getStringExtra("name");
                    EditText nameedit=(EditText) findViewById(R.id.login_name);
                    nameedit.setText(name);
                }
                break;
            default:
        }
    }
}
