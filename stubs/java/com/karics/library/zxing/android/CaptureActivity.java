/*
 * Stand-in for the QR-code scanner screen (stubs/, not the library's code). The camera is a device
 * that is not here, so the text it would read is typed in; "确定" returns it as "codedContent"
 * with RESULT_OK, and back returns RESULT_CANCELED.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText content = new EditText(this);
        content.setHint("扫描内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, content.getText().toString()));
                finish();
            }
        });
        layout.addView(content);
        layout.addView(ok);
        setContentView(layout);
    }
}
