/*
 * Copies id, name, text and creation date from a ShareNote once, so list rows don't hold the
 * LitePal entity, and later setter calls on that ShareNote don't reach the copy.
 */
package obverix.monote.monote;

import java.util.Date;

/**
 * In-memory copy of a ShareNote for the shared lists.
 */
public class sharenotec {
    private int id;
    private String name;
    private String text;
    private Date create_date;
    public sharenotec(ShareNote shareNote){
        id=shareNote.getId();
        name=shareNote.getName();
        text=shareNote.getText();
        create_date=shareNote.getCreate_date();
    }
    public int getId(){return id;}
    public String getName(){return name;}
    public String getText(){return text;}
    public Date getCreate_date(){return create_date;}
}
