/*
 * Edits one Monote_db note, or creates a new one when the caller passes no Monoteid extra.
 * onCreate loads the stored name and text into the two fields. Save builds a fresh Monote_db from
 * the fields and either saves it as a new row or writes it over the stored row with
 * update(monoteid). Delete asks for confirmation and then only reports the id back with delete
 * set; this class removes no row. The screen finishes only through returnData, which sends the id,
 * whether the note already existed, the list position and the delete flag with result code 1.
 */
package obverix.monote.monote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

public class modify extends AppCompatActivity {

    /**
     * -1 marks a new note. It is set once in onCreate and read by save, delete and returnData.
     */
    private int monoteid ;

    /**
     * Position in the caller's list, sent back unchanged so that the caller can find the matching
     * row.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.modify_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        try{
            // A missing extra gives -1, so the fields start empty and save takes the new-note
            // path.
            monoteid = intent.getIntExtra("Monoteid", -1);
            if(monoteid != -1){
                position = intent.getIntExtra("position", 0);
                EditText monote_name = (EditText) findViewById(R.id.modify_monote_name);
                EditText monote_content = (EditText) findViewById(R.id.modify_monote_content);

                Monote_db monote = Monote_db.find(Monote_db.class, monoteid);
                monote_name.setText(monote.getName());
                monote_content.setText(monote.getText());
            }
        }catch (Exception e){
            // Any failure while loading shows a short error toast and leaves the fields as they
            // are.
            Toast.makeText(getBaseContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.modifytoolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.modify_delete:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("确认删除?");
                dialog.setMessage("确认删除这条便签？");
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends renew true with the current id; for a note that was never saved
                        // that id is -1.
                        returnData(monoteid, true, true); // Delete this note
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing
                    }
                });
                dialog.show();
                break;
            case R.id.modify_save:
                try{
                    EditText monote_name = (EditText) findViewById(R.id.modify_monote_name);
                    EditText monote_content = (EditText) findViewById(R.id.modify_monote_content);

                    String monote_name_s = monote_name.getText().toString();
                    String monote_content_s = monote_content.getText().toString();

                    // A new object is built on each save; for an edit, update writes only the
                    // fields set on it.
                    Monote_db monote = new Monote_db();
                    List<Monote_db> allMonote = Monote_db.findAll(Monote_db.class);
                    // The id is set to the current row count before save or update; for example, 4
                    // stored notes give 4.
                    monote.setId(allMonote.size());
                    monote.setName(monote_name_s);
                    monote.setText(monote_content_s);
                    // An edit keeps the stored creation date: update() leaves fields that are unset.
                    if(monoteid == -1) monote.setCreate_date(new Date());
                    monote.setLast_modify(new Date());
                    monote.setShow_location(false);
                    // A new note starts with show_location false and an empty location.
                    monote.setLocation("");

                    if(monoteid == -1){
                        try{
                            // If save returns false, no toast appears and the screen stays open.
                            if(monote.save()){
                                Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                // renew false tells the caller that this is a new note.
                                returnData(monote.getId(), false, false);
                            }
                        }catch (Exception e){
                            Toast.makeText(getBaseContext(), "保存失败",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        try{
                            // The row count from update is not checked; the success toast follows
                            // whenever no exception is thrown.
                            monote.update(monoteid);
                            Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            returnData(monoteid, true, false); // Modify an old note
                        }catch (Exception e){
                            Toast.makeText(getBaseContext(), "保存失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                }catch (Exception e){
                    Toast.makeText(getBaseContext(),"保存失败",Toast.LENGTH_SHORT).show();
                }

                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back sends id -1 with neither flag set.
        returnData(-1, false, false);
    }

    private void returnData(int id, boolean renew, boolean delete){
        Intent intent = new Intent();
        intent.putExtra("renewid", id);
        intent.putExtra("old", renew);
        intent.putExtra("position", position);
        intent.putExtra("delete",delete);
        // Save, delete and back all use result code 1, and the extras tell them apart.
        setResult(1, intent);
        finish();
    }

}
