package obverix.monote.monote;

import org.litepal.crud.DataSupport;

/**
 * LitePal entity for a user who logged in. The newest row with location true is the logged-in
 * user; mid is the server's id for that user.
 */
public class MUser_db extends DataSupport {
    private String token;
    private int id;
    private String name;
    private int mid;
    private String email;
    private String avatar;
    private boolean using;
    private boolean location;
    public void setToken(String token){
        this.token=token;
    }
    public String getToken(){
        return token;
    }
    public void setId(int id){
        this.id=id;
    }
    public int getId(){
        return id;
    }
    public void setName(String name){
        this.name=name;
    }
    public String getName(){
        return name;
    }
    public void setMid(int mid){
        this.mid=mid;
    }
    public void setEmail(String email){
        this.email=email;
    }
    public String getEmail(){
        return email;
    }
    public void setAvatar(String avatar){
        this.avatar=avatar;
    }
    public void setUsing(boolean using){
        this.using=using;
    }
    public void setLocation(boolean location){
        this.location=location;
    }
    public boolean getLocation(){
        return location;
    }
}
