/*
 * Collects a feedback description, an optional contact and any number of attached files, then
 * sends them through the shared FeedbackUploader. Three picker rows add paths to selectedFiles: a
 * gallery image on request 100, a camera photo on 200 and any openable file on 300.
 * onActivityResult turns each result into a path. The uploader is a singleton that keeps a
 * listener and a context. The context is set again in initViews, before each submit and in
 * onResume, and cleared in onSaveInstanceState. onSubmitSucceeded shows a toast and closes the
 * screen, while onSubmitFailed only shows a toast.
 */
package com.garnovex.basic.user;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.map.ProjectManager;
import com.garnovex.tasks.FeedbackUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UserPageManageAboutSystemFeedBackActivity extends CustomActivity implements View.OnClickListener, FeedbackUploader.FeedbackListener {

    /**
     * Paths passed to submit as they were added. A file picked twice appears twice.
     */
    private ArrayList<String> selectedFiles = new ArrayList<String>();

    private TextView selectFilesNumView;
    private TextView remainNumView;


    private void initViews() {
        View photoView = findViewById(R.id.layoutFeedBackSelectPhoto);
        View imageView = findViewById(R.id.layoutFeedBackSelectImage);
        View fileView = findViewById(R.id.layoutFeedBackSelectFile);
        View sendButton = findViewById(R.id.buttonSendFeedBack);

        if (photoView != null) {
            photoView.setOnClickListener(this);
        }
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }
        if (fileView != null) {
            fileView.setOnClickListener(this);
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(this);
        }

        selectFilesNumView = (TextView) findViewById(R.id.textViewSelectFilesNum);
        remainNumView = (TextView) findViewById(R.id.textViewInputNumsRemain);

        selectFilesNumView.setText(getString(R.string.setting_item_feedback_select_files) + String.valueOf(0));
        EditText editText = (EditText) findViewById(R.id.editTextFeedBackDescription);
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (remainNumView != null) {
                        // Shows 400 minus the text length, so 25 typed characters show 375. The
                        // count is only displayed and the text is not cut here.
                        remainNumView.setText(String.valueOf(400 - s.toString().length()));
                    }
                }
            });
        }

        FeedbackUploader.getInstance().setListener(this);
        FeedbackUploader.getInstance().setContext(this);
    }

    /**
     * Target file for the camera app. It is saved in onSaveInstanceState and restored in onCreate,
     * because the screen can be recreated while the camera is open and onActivityResult needs the
     * path afterwards.
     */
    private String photoPath;

    private void updateSelectFilesNum() {
        if (selectFilesNumView == null) {
            return;
        }
        selectFilesNumView.setText(getString(R.string.setting_item_feedback_select_files) + String.valueOf(selectedFiles.size()));
    }

    @Override
    public void onSubmitSucceeded() {
        Toast.makeText(this, this.getString(R.string.setting_item_feedback_success),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSubmitFailed() {
        Toast.makeText(this, this.getString(R.string.setting_item_feedback_failed),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and cancelled camera captures add nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100 && data != null) {
            String path = new String();
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // Reads the file path from the MediaStore DATA column. If there is no row or no such
            // column, the path stays empty and nothing is added, though the count is refreshed.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(proj[0]);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            if (cursor != null)
                cursor.close();

            if (path != null && !path.isEmpty()) {
                selectedFiles.add(path);
            }
            updateSelectFilesNum();
        } else if (requestCode == 200) {
            // The photo counts only if the camera actually wrote the file. Data is not checked
            // here because the path was fixed before the camera opened.
            File file = new File(photoPath);
            if (!file.exists()) {
                return;
            }
            selectedFiles.add(photoPath);
            updateSelectFilesNum();
        } else if (requestCode == 300 && data != null) {
            // The content URI's path is stored as given, without a MediaStore lookup.
            Uri uri = data.getData();
            String path = uri.getPath();
            selectedFiles.add(path);
            updateSelectFilesNum();
        }

        if (data != null && !"".equals(data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // A description is required before sending. The contact may be empty.
        if (v.getId() == R.id.buttonSendFeedBack) {
            TextView description = (TextView) findViewById(R.id.editTextFeedBackDescription);
            String descriptions = new String();
            if (description != null) {
                descriptions = description.getText().toString();
            }
            if (descriptions.isEmpty()) {
                Toast.makeText(this, this.getString(R.string.setting_item_feedback_write_des_tip),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            TextView contactView = (TextView) findViewById(R.id.editTextFeedBackContract);
            String contact = new String();
            if (contactView != null) {
                contact = contactView.getText().toString();
            }

            // Listener and context are set again before submitting, because onSaveInstanceState
            // may have cleared the context.
            FeedbackUploader.getInstance().setListener(this);
            FeedbackUploader.getInstance().setContext(this);
            FeedbackUploader.getInstance().submit(selectedFiles, contact, descriptions);
        } else {
            Intent intent = null;
            int requestCode = 0;
            if (v.getId() == R.id.layoutFeedBackSelectImage) {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                requestCode = 100;
            } else if (v.getId() == R.id.layoutFeedBackSelectFile) {
                Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                target.setType("*/*");
                target.addCategory(Intent.CATEGORY_OPENABLE);
                intent = Intent.createChooser(target, getString(R.string.setting_item_feedback_file_manager_select_title));
                requestCode = 300;
            } else if (v.getId() == R.id.layoutFeedBackSelectPhoto) {
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // Only the final "pictures" directory is created, so the project root must already
                // exist.
                String path = ProjectManager.getInstance().getRootPath() + "/pictures";
                File pictureDir = new File(path);
                if (!pictureDir.exists())
                    pictureDir.mkdir();
                // Photos are named by the current time to the second. A second capture in the same
                // second reuses the name, and the old file is deleted below.
                String timeCurrent = DateFormat.format(
                        "yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();

                photoPath = path + "/" + timeCurrent + ".jpg";

                File photo = new File(photoPath);

                if (photo.exists())
                    photo.delete();

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                requestCode = 200;
            } else {
                return;
            }

            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_manage_about_system_feed_back);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_item_about_suggestion);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the uploader's context, which onSaveInstanceState sets to null.
        FeedbackUploader.getInstance().setContext(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("photoPath", photoPath);
        FeedbackUploader.getInstance().setContext(null);
    }
}
