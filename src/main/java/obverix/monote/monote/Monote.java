/*
 * Holds the name, id, text and last modify date copied from a Monote_db row so the list can show a
 * note; code is never set here, so getCode returns null.
 */
package obverix.monote.monote;

import java.util.Date;

public class Monote {
    private String name;
    private String code;
    private String content;
    private Date last_modify =null;
    private int id;
    public Monote(Monote_db monote_db){
        name=monote_db.getName();
        this.id=monote_db.getId();
        content=monote_db.getText();
        last_modify=monote_db.getLastmodify();
    }
    public String getName(){
        return name;
    }
    public int getId(){return id;}
    public String getCode(){return code;}
    public String getContent(){return content;}
    public Date getLast_modify(){return last_modify;}
    public void setId(int id) {this.id = id;}
}
