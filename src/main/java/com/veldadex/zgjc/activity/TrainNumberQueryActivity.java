/*
 * Shows one text field under a header with a back button. On confirm, it returns the trimmed entry
 * to the caller as JSON text in the result extra. The title, the hint and the empty-input toast
 * all come from getTitleText, so a subclass can reuse the whole screen for another kind of input
 * by overriding that one method.
 */
package com.veldadex.zgjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添乘车次录入：输入车次，确定后返回 {"name":车次}
 */
public class TrainNumberQueryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_input);
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getTitleText());
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        final EditText et_train_input = (EditText) findViewById(R.id.et_train_input);
        et_train_input.setHint(getTitleText());
        findViewById(R.id.bt_train_input_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty; it is
                // rejected with a toast showing the prompt, and the screen stays open.
                String name = et_train_input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(TrainNumberQueryActivity.this, getTitleText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent intent = new Intent();
                    // The extra holds text such as {"name":"K123"}. If building the JSON fails,
                    // the exception is only printed, no result is set, and the screen does not
                    // close.
                    intent.putExtra("result", new JSONObject().put("name", name).toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This is the only source of the screen's title, input hint and empty-input message.
     */
    protected String getTitleText() {
        return getResources().getString(R.string.train_number_input);
    }
}
