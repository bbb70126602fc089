/*
 * Binds a list of notes into RecyclerView rows showing the name and the last-change time, and
 * forwards row taps and long presses to listeners set from outside. ViewHolder looks up the two
 * text views once per inflated row, and onCreateViewHolder attaches the click handlers at that
 * point. Those handlers read the holder's adapter position when the click happens, so a recycled
 * or moved row reports where it is now. The adapter holds the caller's list by reference: the
 * owner changes it and then notifies. ShareNoteAdapter reuses these holders and listeners over a
 * different list.
 */
package obverix.monote.monote;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows each note's name and its last change. Taps and long presses are reported with the row's
 * current position.
 */
public class MonoteAdapter extends RecyclerView.Adapter<MonoteAdapter.ViewHolder> {

    /**
     * Receives the tapped row's view and its adapter position.
     */
    public interface RecyclerViewOnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    /**
     * The returned boolean becomes the long-click result: true consumes the press.
     */
    public interface RecyclerViewOnItemLongClickListener {
        boolean onItemLongClickListener(View view, int position);
    }

    /**
     * Finds the two text views once per inflated row, so binding doesn't search the view tree each
     * time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_name);
            date = (TextView) view.findViewById(R.id.item_date);
        }
    }

    /**
     * Assigned, not copied, so the owner's later changes show after a notify call.
     */
    private List<Monote> monoteList;

    /**
     * Either listener may stay null; a tap then does nothing and a long press is not consumed.
     */
    private RecyclerViewOnItemClickListener onItemClickListener;

    private RecyclerViewOnItemLongClickListener onItemLongClickListener;

    public MonoteAdapter(List<Monote> monoteList) {
        this.monoteList = monoteList;
    }

    public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(RecyclerViewOnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Formats as a four-digit year, month and day, then the 24-hour hour and minute, in the
     * default time zone; null gives an empty string.
     */
    static String date(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.monote_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so after inserts or removals the
                    // listener gets the row's current index; it can be RecyclerView.NO_POSITION
                    // (-1) while a layout is pending.
                    onItemClickListener.onItemClickListener(v, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClickListener(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the list directly, so the list must not shrink between a notify and the
        // bind.
        Monote monote = monoteList.get(position);
        holder.name.setText(monote.getName());
        holder.date.setText(date(monote.getLast_modify()));
    }

    @Override
    public int getItemCount() {
        return monoteList.size();
    }
}
