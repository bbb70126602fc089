/*
 * A LitePal-backed (DataSupport) record of one shared note: a title, body text, an id, an sid with
 * its code, a creation date, and flags for use, time limit, password and public editing.
 * Sharemonotelist reads these rows sorted by create_date, loads one by id, and passes getSid and
 * getCode on to showshare.
 */
package obverix.monote.monote;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class ShareNote extends DataSupport{
    private String name;

    private String text;

    /**
     * Set through setId; Sharemonotelist finds a row with DataSupport.find using this value.
     */
    private int id;

    /**
     * Sent to showshare together with code when a list item gets a long press.
     */
    private int sid;

    private String code;

    /**
     * The column that Sharemonotelist sorts on, newest first; it is written by setCreateDate and
     * read by getCreate_date.
     */
    private Date create_date;

    private boolean using;

    private boolean isTimelimit;

    private boolean haspassword;

    private String password;

    private boolean pubmodify;


    public void setCreateDate(Date createDate){
        this.create_date = createDate;
    }

    public void setName(String name){
        this.name = name;
    }


    public void setText(String text){
        this.text = text;
    }

    public void setUsing(boolean using){
        this.using = using;
    }

    /**
     * The setter keeps a lower-case "is" in its name, so callers must use setisTimelimit.
     */
    public void setisTimelimit(boolean isTimelimit){
        this.isTimelimit = isTimelimit;
    }

    public void setHaspassword(boolean haspassword){
        this.haspassword = haspassword;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public void setPubmodify(boolean pubmodify){
        this.pubmodify = pubmodify;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getName(){
        return this.name;
    }

    public Date getCreate_date(){
        return this.create_date;
    }

    public String getText(){
        return this.text;
    }

    public int getId(){
        return this.id;
    }

    public boolean isHaspassword(){
        return this.haspassword;
    }

    public void setCode(String code){
        this.code = code;
    }


    public String getCode(){
        return this.code;
    }

    public void setSid(int sid){
        this.sid = sid;
    }

    public int getSid(){
        return this.sid;
    }
}
