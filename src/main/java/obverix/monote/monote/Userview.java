/*
 * Builds the account tab: a header card with the name from the last stored MUser_db row, plus
 * cards that open qiye, About and Setting. mUser also serves as the logged-in flag. It is kept
 * only when that row's getLocation() is true, and it is set to null otherwise or after any lookup
 * error. The header card opens user when mUser is set and Login when it is not, each for a result.
 * onActivityResult resets the header after a logout reply and reloads the last row after a login
 * reply.
 */
package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.litepal.crud.DataSupport;

public class Userview extends Fragment {

    private static final int MUSER_INFO_BACK = 1;

    private static final int MUSER_LOGIN_BACK = 2;

    private CardView Muser_info;

    private CardView Muser_qiye;

    private CardView Muser_about;

    private CardView Muser_setting;

    MUser_db mUser = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.user, container, false);
        try{
            TextView username = (TextView) view.findViewById(R.id.user_name);
            TextView username_s = (TextView) view.findViewById(R.id.user_name_l);
            Log.d("usernum",""+DataSupport.count(MUser_db.class));
            // If findLast gives no row, the getLocation call throws and the catch below treats the
            // user as logged out.
            mUser = DataSupport.findLast(MUser_db.class);
            if(mUser.getLocation()){
                username.setText(mUser.getName());
                username_s.setText("点击查看或编辑个人资料");
            }else {
                // A stored row with getLocation() false is shown as logged out, and the layout's
                // default header text stays.
                mUser = null;
            }
        }catch (Exception e){
            Log.d("userviewerror",e.getMessage());
            mUser = null;
        }

        Muser_info = (CardView) view.findViewById(R.id.Muser);
        Muser_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the mUser value from creation or from the last result, not a fresh database
                // read.
                if(mUser!=null){
                    Intent intent = new Intent(getActivity(), user.class);
                    startActivityForResult(intent,MUSER_INFO_BACK);
                }else{
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivityForResult(intent,MUSER_LOGIN_BACK);
                }
            }
        });
        Muser_qiye = (CardView) view.findViewById(R.id.qiye);
        Muser_qiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), qiye.class);
                startActivity(intent);

            }
        });
        Muser_about = (CardView) view.findViewById(R.id.about);
        Muser_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), About.class);
                startActivity(intent);
            }
        });
        Muser_setting = (CardView) view.findViewById(R.id.setting);
        Muser_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Setting.class);
                startActivity(intent);
            }
        });


        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean logoutif;
        switch (requestCode) {
            case MUSER_INFO_BACK:
                // The logout extra is read only when the user screen returns result code 1.
                if(resultCode == 1){
                    logoutif = data.getBooleanExtra("logout", false);
                    if(logoutif){
                        // Only the header and mUser are reset; this method leaves the MUser_db
                        // rows alone.
                        mUser = null;
                        TextView username = (TextView) getView().findViewById(R.id.user_name);
                        TextView username_s = (TextView) getView().findViewById(R.id.user_name_l);
                        username.setText("未登录");
                        username_s.setText("登录后享受更多内容");
                    }
                }
                break;
            case MUSER_LOGIN_BACK:
                break;
            // Unknown request codes return before the login block below.
            default:
                return;
        }
        // Only the login screen's result reaches this block.
        if(requestCode == MUSER_LOGIN_BACK){
            // Expects the login screen to return an Intent with a boolean login extra; false
            // leaves the header unchanged.
            boolean loginif = data.getBooleanExtra("login", false);
            Log.d("LLLL",""+loginif);
            if(loginif){
                // Reads the newest row again, because login may have stored a new one while that
                // screen was open.
                mUser = DataSupport.findLast(MUser_db.class);
                // Same rule as onCreateView: a row counts as logged in only when getLocation() is
                // true.
                if(mUser !=null && mUser.getLocation()){
                    TextView username = (TextView) getView().findViewById(R.id.user_name);
                    TextView username_s = (TextView) getView().findViewById(R.id.user_name_l);
                    username.setText(mUser.getName());
                    username_s.setText("点击查看或编辑个人资料");
                }else{
                    mUser = null;
                }
            }
        }
    }

}
