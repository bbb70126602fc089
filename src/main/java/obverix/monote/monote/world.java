/*
 * A fragment that lists the shares returned by the server's "world" call in a pull-to-refresh
 * list. shareNotes is the one list the adapter reads, so Refresh clears and refills it in place
 * and then notifies; replacing the object would leave the adapter on the old list. Refresh runs
 * once when the view is built and again on each pull-down. A tap opens show with that row's name
 * and text.
 */
package obverix.monote.monote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists every share the server holds, newest first. A tap opens the note; a pull-down fetches the
 * list again.
 */
public class world extends Fragment {

    private PullLoadMoreRecyclerView recyclerView;

    private ShareNoteAdapter adapter;

    /**
     * Shared with the adapter and changed only inside the answer callback, which Setting.post runs
     * on the UI thread.
     */
    private List<sharenotec> shareNotes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sharemonotelist, container, false);
        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.sharerecyclerview);
        recyclerView.setLinearLayout();
        adapter = new ShareNoteAdapter(shareNotes);
        adapter.setRecyclerViewOnItemClickListener(new ShareNoteAdapter.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(getActivity(), show.class);
                // position is the adapter position at click time, and it indexes the same list the
                // adapter binds.
                intent.putExtra("name", shareNotes.get(position).getName());
                intent.putExtra("text", shareNotes.get(position).getText());
                startActivity(intent);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // With push refresh turned off, only onRefresh does any work; onLoadMore has an empty
        // body.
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
        // The first fetch happens on view creation, so the list fills without a pull.
        Refresh();
        return view;
    }

    /**
     * Fetches the list from the server. When it can't be reached the list stays as it was.
     */
    public void Refresh() {
        Setting.post(getActivity(), "world", new Setting.Answer() {
            @Override
            public void answer(JSONObject answer) {
                // A null answer and a reply without a "shares" array both count as a network
                // error, and the existing rows stay.
                JSONArray shares = answer == null ? null : answer.optJSONArray("shares");
                if (shares == null) {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                } else {
                    // The list is cleared only after a new array has arrived, so a failed fetch
                    // keeps the old rows.
                    shareNotes.clear();
                    for (int i = 0; i < shares.length(); i++) {
                        ShareNote shareNote = new ShareNote();
                        // optString gives an empty string for a missing name or text; only these
                        // two fields are read from each element.
                        shareNote.setName(shares.optJSONObject(i).optString("name"));
                        shareNote.setText(shares.optJSONObject(i).optString("text"));
                        shareNotes.add(new sharenotec(shareNote));
                    }
                    adapter.notifyDataSetChanged();
                }
                // Called on both branches so the refresh indicator stops after a failure as well.
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }
}
