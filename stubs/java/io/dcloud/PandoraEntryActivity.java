// Stand-in for DCloud's PandoraEntryActivity (host of a bundled HTML5 app): the HTML5 app is not part of this build, so the screen says so.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PandoraEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView note = new TextView(this);
        note.setText("此 HTML5 应用不在本安装包中");
        note.setGravity(Gravity.CENTER);
        setContentView(note);
    }
}
