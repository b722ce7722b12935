// Stand-in for the PhotoPicker library's picker screen: lists the image files (jpg, jpeg, png) on the
// device's external storage; tapping them picks them, and once the asked number is picked it returns
// their paths under "SELECTED_PHOTOS" with RESULT_OK.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int photoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        photoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 1);

        // This walks the storage tree for image file names, while the library queries the media
        // store.
        findImages(Environment.getExternalStorageDirectory());
        Collections.sort(photos);

        if (photos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, photos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (!selected.contains(path)) {
                    selected.add(path);
                }
                // The activity finishes as soon as photoCount distinct paths are picked, and a
                // pick can't be undone; the library toggles picks and returns on its done action.
                if (selected.size() >= photoCount) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        setContentView(listView);
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file);
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    photos.add(file.getAbsolutePath());
                }
            }
        }
    }
}
