/*
 * A LitePal table row for one note: DataSupport stores each field as a column. Monotelist finds
 * and deletes rows by id and sorts them by the last_modify column, newest first. Location,
 * show_location and create_date can be set but have no getters here; mid and uped can be both set
 * and read.
 */
package obverix.monote.monote;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class Monote_db extends DataSupport {
    private String name;
    private String text;
    private Date create_date;
    private Date last_modify;
    private int id;
    private String location;
    private boolean show_location;
    private boolean uped;
    private int mid;
    public void setMid(int mid){
        this.mid=mid;
    }
    public int getMid(){return mid;}
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name=name;
    }
    public void setText(String text){
        this.text=text;
    }
    public void setCreate_date(Date create_date){
        this.create_date=create_date;
    }
    public String getText(){
        return text;
    }
    public int getId(){
        return id;
    }
    public void setLast_modify(Date last_modify){
        this.last_modify=last_modify;
    }
    public void setLocation(String location){
        this.location=location;
    }
    public void setShow_location(Boolean show_location){
        this.show_location=show_location;
    }
    public void setId(int id){
        this.id=id;
    }
    /**
     * Read by Monote's constructor as the note's last modify date.
     */
    public Date getLastmodify(){
        return last_modify;
    }
    public void setUped(boolean done){
        this.uped=done;
    }
    public boolean getUped(){
        return uped;
    }
}
