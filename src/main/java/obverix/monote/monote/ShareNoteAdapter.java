package obverix.monote.monote;

import java.util.List;

/**
 * MonoteAdapter's rows and listeners for shared notes: each row shows the name and the share date.
 */
public class ShareNoteAdapter extends MonoteAdapter {

    private List<sharenotec> shareNotes;

    public ShareNoteAdapter(List<sharenotec> shareNotes) {
        super(null);
        this.shareNotes = shareNotes;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        sharenotec shareNote = shareNotes.get(position);
        holder.name.setText(shareNote.getName());
        holder.date.setText(date(shareNote.getCreate_date()));
    }

    @Override
    public int getItemCount() {
        return shareNotes.size();
    }
}
