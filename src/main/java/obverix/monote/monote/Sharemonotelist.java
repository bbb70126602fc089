/*
 * Lists every stored ShareNote, newest first, inside a pull-to-refresh view. initShareNotes wraps
 * each row in a sharenotec and refills the shareNotes list that the adapter was built on; Refresh
 * reloads that list and tells the adapter to redraw. A tap loads the note again by id and opens
 * show with its name and text. A long press opens showshare with its sid and code, and both
 * screens are started with SHOW_BACK.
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

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Sharemonotelist extends Fragment {

    private PullLoadMoreRecyclerView recyclerView;

    private static final int SHOW_BACK = 1;

    private ShareNoteAdapter adapter;

    /**
     * initShareNotes clears and refills this same list object rather than replacing it.
     */
    private List<sharenotec> shareNotes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sharemonotelist, container, false);
        // Loaded before the adapter is made, so the first draw already has the rows.
        initShareNotes();
        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.sharerecyclerview);
        recyclerView.setLinearLayout();
        adapter = new ShareNoteAdapter(shareNotes);
        adapter.setRecyclerViewOnItemClickListener(new ShareNoteAdapter.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // The id taken from the wrapper at this position is used to load the full
                // ShareNote row from the database, rather than using the wrapper's own data.
                int sharenoteid = shareNotes.get(position).getId();
                Intent intent = new Intent(getActivity(), show.class);
                ShareNote shareNote = DataSupport.find(ShareNote.class, sharenoteid);
                intent.putExtra("name", shareNote.getName());
                intent.putExtra("text", shareNote.getText());
                startActivityForResult(intent, SHOW_BACK);
            }
        });
        adapter.setOnItemLongClickListener(new ShareNoteAdapter.RecyclerViewOnItemLongClickListener() {
            @Override
            public boolean onItemLongClickListener(View v, int position) {
                // Same lookup as a tap, but it forwards sid and code instead of name and text.
                ShareNote shareNote = DataSupport.find(ShareNote.class, shareNotes.get(position).getId());
                Intent intent = new Intent(getContext(), showshare.class);
                intent.putExtra("sid", shareNote.getSid());
                intent.putExtra("code", shareNote.getCode());
                startActivityForResult(intent, SHOW_BACK);
                return false;
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Starts without a refresh spinner and with push loading off, so only a pull-down calls
        // onRefresh.
        recyclerView.setRefreshing(false);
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

    private void initShareNotes() {
        // Cleared first so that a reload does not add the same rows twice.
        shareNotes.clear();
        List<ShareNote> allshare = DataSupport.order("create_date desc").find(ShareNote.class);
        for (ShareNote item:allshare) {
            shareNotes.add(new sharenotec(item));
        }
        Log.d("error", "" + shareNotes.size());
    }

    /**
     * The old size is taken before reloading so the removal covers the previous rows. For example,
     * with 3 old and 5 new rows: removed(0, 3), then inserted(0, 5).
     */
    public void Refresh(){
        int size = shareNotes.size();
        initShareNotes();
        adapter.notifyItemRangeRemoved(0, size);
        adapter.notifyItemRangeInserted(0, shareNotes.size());
        // Stops the spinner that the pull gesture started.
        recyclerView.setPullLoadMoreCompleted();
    }
}
