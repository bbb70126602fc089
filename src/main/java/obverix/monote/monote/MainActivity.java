/*
 * Hosts four tab fragments in one container and switches between them from a bottom navigation
 * bar. Each tab is created and added the first time it is picked, and is only hidden or shown
 * after that, so its state is kept while the user switches tabs. Fragments that come back after
 * the activity is recreated are found again in onCreate, so that no second copy gets added.
 */
package obverix.monote.monote;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity{

    private TextView mTextMessage;
    private FragmentManager fragmentManager;
    private Monotelist monotelistview;
    private Userview userview;
    private Sharemonotelist sharelistview;
    private world worldview;
    private FrameLayout frameLayout;


    /**
     * Maps the four navigation items to tab indexes 1 to 4. Returning true makes the bar mark the
     * item as selected; any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean item_select = false;
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    setChioceItem(1);
                    item_select = true;
                    break;
                case R.id.navigation_dashboard:

                    setChioceItem(2);
                    item_select = true;
                    break;
                case R.id.navigation_notifications:

                    setChioceItem(3);
                    item_select = true;
                    break;
                case R.id.navigation_world:
                    setChioceItem(4);
                    item_select = true;
                default:
                    break;
            }
            return item_select;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        fragmentManager=getSupportFragmentManager();
        // A recreated activity gets its tabs back from the fragment manager, hidden or shown as
        // they were; only a first start opens tab 1.
        for (Fragment fragment:fragmentManager.getFragments()){
            if (fragment instanceof Monotelist) monotelistview=(Monotelist)fragment;
            if (fragment instanceof Sharemonotelist) sharelistview=(Sharemonotelist)fragment;
            if (fragment instanceof Userview) userview=(Userview)fragment;
            if (fragment instanceof world) worldview=(world)fragment;
        }
        // Only the first tab is checked: it exists whenever the activity has opened at least once,
        // so a missing first tab means this is a fresh start.
        if (monotelistview==null){

            setChioceItem(1);
        }



    }
    /**
     * Adds no items; returning true still lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            default:
        }
        return true;
    }

    /**
     * Does the switch in one transaction: it hides every created tab, then adds the chosen one if
     * it is new or shows it if it already exists. For example, picking index 2 for the first time
     * hides the first tab and adds a new Sharemonotelist. An index outside 1 to 4 only hides tabs.
     */
    private void setChioceItem(int index){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index){
            case 1:
                if (monotelistview==null){
                    monotelistview=new Monotelist();
                    fragmentTransaction.add(R.id.content,monotelistview);
                }else {
                    fragmentTransaction.show(monotelistview);
                }
                break;
            case 2:
                if (sharelistview==null){
                    sharelistview=new Sharemonotelist();
                    fragmentTransaction.add(R.id.content,sharelistview);

                }else {
                    fragmentTransaction.show(sharelistview);
                }
                break;
            case 3:
                if (userview==null){
                    userview=new Userview();
                    fragmentTransaction.add(R.id.content,userview);
                }else{
                    fragmentTransaction.show(userview);
                }
                break;
            case 4:
                if (worldview==null){
                    worldview=new world();
                    fragmentTransaction.add(R.id.content,worldview);
                }else{
                    fragmentTransaction.show(worldview);
                }
            default:

        }
        fragmentTransaction.commit();
    }

    /**
     * Tabs not yet created are null and are skipped, so only fragments already in the container
     * get a hide step.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction){
        if (monotelistview!=null){
            fragmentTransaction.hide(monotelistview);
        }if (sharelistview!=null){
            fragmentTransaction.hide(sharelistview);
        }if (userview!=null){
            fragmentTransaction.hide(userview);
        }if (worldview!=null){
            fragmentTransaction.hide(worldview);
        }
    }
}
