// Stand-in for the camera QR/bar code scanner MipcaActivityMoreCapture: the code is typed in (EditText android.R.id.edit) instead of scanned; 确定 (android.R.id.button1) returns it as "barCode".
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityMoreCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setId(android.R.id.edit);
        code.setHint("条码/二维码内容");
        form.addView(code);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("barCode", code.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        form.addView(ok);
        setContentView(form);
    }
}
