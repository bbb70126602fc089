/*
 * Shows the locally stored notes, newest edit first, in a pull-to-refresh list, plus buttons to
 * add a note, start a share and scan. Tapping a row opens the editor for that note, and a long
 * press shares it, but only when the last stored MUser_db row is marked as signed in. Results from
 * the editor and share screens come back through onActivityResult, which changes monoteList in
 * place and notifies the adapter, so the list on screen matches the database without a full
 * reload. Refresh rebuilds the list from the database.
 */
package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Monotelist extends Fragment {
    private FloatingActionButton addmonote;
    private FloatingActionButton addshare;
    /**
     * Request codes that onActivityResult switches on; MODIFY_BACK and SHARE_BACK are used for the
     * screens started here.
     */
    private static final int MODIFY_BACK=1;
    private static final int SHARE_BACK=2;
    private static final int NEW_SHARE_BACK=3;
    private PullLoadMoreRecyclerView recyclerView;
    private MonoteAdapter adapter;
    /**
     * Passed to the adapter once and then changed only in place, with each change followed by the
     * matching notify call.
     */
    private List<Monote> monoteList=new ArrayList<>();
    private FloatingActionButton scan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.monotelist,container,false);

        addmonote=(FloatingActionButton)view.findViewById(R.id.addmonote);
        addshare=(FloatingActionButton)view.findViewById(R.id.addshare);
        scan=(FloatingActionButton)view.findViewById(R.id.addl);
        try{
            addmonote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),modify.class);
                    // An id of -1 asks the editor for a new note; its result comes back with
                    // old=false and is inserted at the top.
                    intent.putExtra("Monoteid",-1);
                    startActivityForResult(intent,MODIFY_BACK);
                }
            });
        }catch(Exception e){

        }
        try{
            addshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The newest user row decides whether sharing is allowed: there must be one,
                    // and its location flag must be true, which Login sets on sign-in.
                    MUser_db muser=DataSupport.findLast(MUser_db.class);

                    if (muser==null){

                        Toast.makeText(getContext(),"登录后才可以分享哟",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if (!muser.getLocation()){
                            Toast.makeText(getContext(),"登录后才可以分享哟",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Intent intent=new Intent(getActivity(),newshare.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }catch(Exception e){

        }
        try{
            scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),Scan.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            
        }
        // Filled before the adapter is built, so the first layout already has the rows.
        initMonotes();
        recyclerView=(PullLoadMoreRecyclerView)view.findViewById(R.id.monoterecyclerview);
        recyclerView.setLinearLayout();
        adapter=new MonoteAdapter(monoteList);
        adapter.setRecyclerViewOnItemClickListener(new MonoteAdapter.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The position is sent along with the id so the result can remove or move that
                // exact list entry.
                int id=monoteList.get(position).getId();
                Intent intent=new Intent(getActivity(),modify.class);
                intent.putExtra("Monoteid",id);
                intent.putExtra("position",position);
                startActivityForResult(intent,MODIFY_BACK);
            }
        });
        adapter.setOnItemLongClickListener(new MonoteAdapter.RecyclerViewOnItemLongClickListener() {
            @Override
            public boolean onItemLongClickListener(View view, int position) {

                MUser_db muser=DataSupport.findLast(MUser_db.class);
                if (muser==null){
                    Toast.makeText(getContext(),"登录后才可以分享哟",Toast.LENGTH_SHORT).show();
                }
                else{
                    if (muser.getLocation()){
                        int id=monoteList.get(position).getId();
                        Intent intent=new Intent(getActivity(),share.class);
                        intent.putExtra("monoteid",id);
                        // from=1 tells the share screen to share an existing note by its id;
                        // NEW_SHARE_BACK uses from=2 and sends the name and text instead.
                        intent.putExtra("from",1);
                        startActivityForResult(intent,SHARE_BACK);
                    }
                    else{
                        Toast.makeText(getContext(),"登录后才可以分享哟",Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true even when sharing is refused, so the long press is always consumed.
                return true;
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshing(false);
        // Loading more on scroll is off, so the pull-down gesture, which calls Refresh, is the
        // only way the list reloads.
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        return view;

    }

    /**
     * Clears the list and rebuilds it from every Monote_db row, ordered by last_modify with the
     * newest first.
     */
    private void initMonotes(){
        monoteList.clear();
        List<Monote_db> AllMonote=DataSupport.order("last_modify desc").find(Monote_db.class);
        for (Monote_db monote:AllMonote){
            monoteList.add(new Monote(monote));
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        switch(requestCode){
            case MODIFY_BACK:
                if (resultCode==1){
                    int id=data.getIntExtra("renewid",-1);
                    boolean old=data.getBooleanExtra("old",false);
                    boolean delete=data.getBooleanExtra("delete",false);
                    if (id!=-1){
                        // The row is deleted from the database and from the list at the position
                        // the editor returned, which defaults to 0.
                        if (delete){
                            int position=data.getIntExtra("position",0);
                            DataSupport.delete(Monote_db.class,id);
                            monoteList.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rebinds every remaining row, since each row after the removed one
                            // has moved up by one position.
                            adapter.notifyItemRangeChanged(0,monoteList.size());
                        }
                        else{
                            if (old){
                                // An edited note moves to the top of the list
                                int position=data.getIntExtra("position",0);
                                monoteList.remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position,monoteList.size());
                                // Re-read from the database to get the saved text and date. For
                                // example, an edit to entry 3 of 5 removes it there and puts it
                                // back at 0, which keeps the list ordered newest first.
                                Monote_db monote=DataSupport.find(Monote_db.class,id);
                                monoteList.add(0,new Monote(monote));
                                adapter.notifyItemInserted(0);
                                adapter.notifyItemRangeChanged(0,monoteList.size());
                                recyclerView.scrollToTop();
                            }
                            else {
                                // If no row has this id, find gives null and the Monote
                                // constructor throws; the catch then leaves the list as it was.
                                try {
                                    Monote_db monote=DataSupport.find(Monote_db.class,id);
                                    monoteList.add(0, new Monote(monote));
                                    adapter.notifyItemInserted(0);
                                    adapter.notifyItemRangeChanged(0,monoteList.size());
                                    recyclerView.scrollToTop();
                                }catch (Exception e){

                                }
                            }
                        }
                    }
                }
                break;
            case SHARE_BACK:
                // The share screen reports with result code 2. When done is true, its sid and code
                // are passed on to showshare.
                if (resultCode==2){
                    boolean done=data.getBooleanExtra("done",false);
                    if (done){
                        int sid=data.getIntExtra("sid",-1);
                        String code=data.getStringExtra("code");
                        try{
                            Intent intent = new Intent(getActivity(), showshare.class);
                            intent.putExtra("sid", sid);
                            intent.putExtra("code",code);
                            startActivity(intent);

                        }catch (Exception e){
                            Log.d("sharebackerror",e.getMessage());
                        }
                    }
                }
                break;
            // Forwards a new share's name and text to the share screen with from=2; its result
            // comes back as SHARE_BACK and can then open showshare.
            case NEW_SHARE_BACK:
                boolean done=data.getBooleanExtra("done",false);
                if (done){
                    String name=data.getStringExtra("name");
                    String text=data.getStringExtra("text");
                    Intent intent=new Intent(getActivity(),share.class);
                    intent.putExtra("from",2);
                    intent.putExtra("name",name);
                    intent.putExtra("text",text);
                    startActivityForResult(intent,SHARE_BACK);
                }
                break;
            default:
        }
    }
    /**
     * size must be read before initMonotes clears the list. For example, 5 old rows are announced
     * as removed from 0 to 4, then the new rows as inserted from 0.
     * setPullLoadMoreCompleted stops the refresh indicator.
     */
    public void Refresh(){
        int size=monoteList.size();
        initMonotes();

        adapter.notifyItemRangeRemoved(0,size);
        adapter.notifyItemRangeInserted(0,monoteList.size());
        recyclerView.setPullLoadMoreCompleted();
    }
}
