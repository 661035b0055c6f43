/*
 * Shows a titled screen of text that comes either straight from the launching intent or from a
 * file the intent names. Text in the "content" extra is shown at once; otherwise the "path" extra
 * is read in a background task, and its result is put into the text view when the task completes.
 */
package com.jalmetix.camera.activity.common;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.concurrent.BackgroundTask;
import app.concurrent.Scheduler;
import app.guide.StatusBarActivity;
import app.util.StreamUtil;

import com.jalmetix.camera.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UserProtocolActivity extends StatusBarActivity{
    public TextView textDisplay;
    public String   filePath;
    public String   content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        textDisplay = findViewById(R.id.text_display_content);

        String title = getIntent().getStringExtra("title");
        // An absent or empty "title" extra falls back to the app name.
        setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.app_name) : title);

        filePath = getIntent().getStringExtra("path");
        content = getIntent().getStringExtra("content");
        // Inline content wins over a path, and if both are empty the view keeps its layout text.
        if (!TextUtils.isEmpty(content)) {
            textDisplay.setText(content);
        } else if (!TextUtils.isEmpty(filePath)) {
            // Read the text off the main thread, from the assets or from a file path
            Scheduler.getInstance().execute(null,new BackgroundTask<Void, String>(){

                @Override
                public String doInBackground(Void aVoid) {
                    try {
                        InputStream inputStream;
                        if (filePath.startsWith("file:///android_asset/")) {
                            String newPath = filePath.substring(22);
                            AssetManager am = getResources().getAssets();
                            inputStream = am.open(newPath);
                        } else {
                            inputStream = new FileInputStream(filePath);
                        }
                        return StreamUtil.readText(inputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Any read failure yields an empty string, which clears the view.
                    return "";
                }

                @Override
                public void onPostExecute(String content) {
                    textDisplay.setText(content);
                }
            });

        }
    }
}
