/*
 * Lets the user pick files to send in chat. It offers two storage roots, phone root "/" and
 * "/mnt/sdcard", and each opens FileListActivity to browse from that root. The running selection
 * is kept on views: the total size text sits on selected_filesize's tag and the path list on
 * send_fbtn's tag. Both arrive through the extras "filesize_value" and "filepath_list", go to
 * FileListActivity under request code 109, and are taken back from its result. The send button, or
 * a finishing result from FileListActivity, returns the path list to the caller under
 * "filepath_list" with RESULT_OK.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.FileCollectionAdapter;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天-文件选择（手机内存、sd卡内存）
 */

public class ChooseFileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView filetv_cancel;
    private ListView filelv_list;
    private TextView selected_filesize;
    private Button send_fbtn;
    /**
     * Holds the current selection; the send button returns it only when it is non-null and
     * non-empty.
     */
    public ArrayList<String> fileListPath;
    public static String PHONEROOTPATH = "/";
    public static String SDROOTPATH = "/mnt/sdcard";
    /**
     * Read from the "issingle" extra and passed unchanged to FileListActivity; this screen itself
     * never limits how many files are chosen.
     */
    public boolean isSingleChoose = false;
    FileTools fileTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);

        initView();
        initData();
    }

    private void initView() {
        filetv_cancel = (TextView) findViewById(R.id.filetv_cancel);
        filetv_cancel.setOnClickListener(this);
        filelv_list = (ListView) findViewById(R.id.filelv_list);

        send_fbtn = (Button) findViewById(R.id.send_file_btn);
        send_fbtn.setOnClickListener(this);
        selected_filesize = (TextView) findViewById(R.id.selected_file_size);
        // nothing chosen yet: the file list adds to this size, so it is a number from the start
        selected_filesize.setTag("0");
    }

    /**
     * Builds the storage rows, then restores any selection the caller passed in. The order of the
     * rows must match the positions handled in onItemClick.
     */
    public void initData() {
        List<HashMap<String, Object>> filelist_data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> obj = new HashMap<String, Object>();
        // 我的文件（未加入列表）
        HashMap<String, Object> hashMap0 = new HashMap<String, Object>();
        hashMap0.put("icon_item", R.drawable.chat_selectmemory_folder_icon);
        hashMap0.put("title_item", getResources().getString(R.string.file_my));
        hashMap0.put("right_item", ">");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();// 手机内存
        hashMap.put("icon_item", R.drawable.chat_selectfile_phonememory_icon);
        hashMap.put("title_item", getResources().getString(R.string.file_phone_my));
        hashMap.put("right_item", ">");
        // Only hashMap and hashMap1 are added, so position 0 is phone memory and position 1 is the
        // SD card.
        filelist_data.add(hashMap);
        HashMap<String, Object> hashMap1 = new HashMap<String, Object>();// SD卡
        hashMap1.put("icon_item", R.drawable.chat_selectfile_sdcard_icon);
        hashMap1.put("title_item", getResources().getString(R.string.file_sd_my));
        hashMap1.put("right_item", ">");
        filelist_data.add(hashMap1);

        FileCollectionAdapter adapter = new FileCollectionAdapter(ChooseFileActivity.this, filelist_data, 0, new FileCollectionAdapter.ClickCallBack() {
            public void click(View view) {
            }
        });
        filelv_list.setAdapter(adapter);
        filelv_list.setOnItemClickListener(this);

        fileTools = new FileTools(this);
        Intent intent = getIntent();
        if (intent != null) {
            isSingleChoose = intent.getBooleanExtra("issingle", false);
            String value = intent.getStringExtra("filesize_value");
            if (value != null) {
                selected_filesize.setTag(value);
                // The incoming value must be numeric text, or Double.parseDouble throws
                // NumberFormatException; it is kept as the tag so it can be forwarded unchanged.
                selected_filesize.setText(String.format(getResources().getString(R.string.selects_file_num), fileTools.getFileSizeStr(Double.parseDouble(value))));
            }
            fileListPath = intent.getStringArrayListExtra("filepath_list");
            if (fileListPath != null) {
                // The tag stays null when no list came in; onItemClick then forwards a null list.
                send_fbtn.setTag(fileListPath);
                // replace(" ", "") strips every space from the formatted label, not only the one
                // around the count.
                send_fbtn.setText(String.format(getResources().getString(R.string.send_selects_file_num), fileListPath.size()).replace(" ", ""));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Both storage cases put the same extras and differ only in the root path; FILETYPE
        // receives the row position, 0 or 1.
        Intent intent = new Intent();
        TextView textView = (TextView) view.findViewById(R.id.file_title_item);
        switch (position) {

            case 0:// 手机内存
                intent.setClass(this, FileListActivity.class);
                intent.putExtra("issingle", isSingleChoose);
                // Concatenating with "" turns the tag into a String; before any selection it is
                // the "0" set in initView.
                intent.putExtra("filesize_value", selected_filesize.getTag() + "");
                // The tag is either null or the ArrayList<String> stored by initData or
                // onActivityResult, so the cast holds.
                intent.putStringArrayListExtra("filepath_list", (ArrayList<String>) send_fbtn.getTag());
                intent.putExtra(FileListActivity.FILETYPE, position);
                intent.putExtra(FileListActivity.FILEPATHS, PHONEROOTPATH);
                intent.putExtra(FileListActivity.FILETYPENAME, textView.getText());
                // 109 must match the request code checked in onActivityResult, or the result is
                // ignored.
                startActivityForResult(intent, 109);
                break;
            case 1: // SD卡内存
                intent.setClass(this, FileListActivity.class);
                intent.putExtra("issingle", isSingleChoose);
                intent.putExtra("filesize_value", selected_filesize.getTag() + "");
                intent.putStringArrayListExtra("filepath_list", (ArrayList<String>) send_fbtn.getTag());
                intent.putExtra(FileListActivity.FILETYPE, position);
                intent.putExtra(FileListActivity.FILEPATHS, SDROOTPATH);
                intent.putExtra(FileListActivity.FILETYPENAME, textView.getText());
                startActivityForResult(intent, 109);
                break;
            case 3:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109) {
            // The file list finished the choice itself: its list is passed straight to this
            // screen's caller and this screen closes. data is read without a null check, so it
            // must be present here.
            if (resultCode == FileListActivity.RESULTFILENO) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("filepath_list", data.getStringArrayListExtra("filepath_list"));
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == FileListActivity.BACKRESULT) {
                String value = data.getStringExtra("filesize_value");
                if (value != null) {
                    selected_filesize.setTag(value);
                    selected_filesize.setText(String.format(getResources().getString(R.string.selects_file_num), fileTools.getFileSizeStr(Double.parseDouble(value))));
                }
                fileListPath = data.getStringArrayListExtra("filepath_list");
                if (fileListPath != null) {
                    send_fbtn.setTag(fileListPath);
                    send_fbtn.setText(String.format(getResources().getString(R.string.send_selects_file_num), fileListPath.size()).replace(" ", ""));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filetv_cancel) {
            finish();
        } else if (v.getId() == R.id.send_file_btn) {
            finishActivity();
        }
    }

    /**
     * With a null or empty list the press does nothing and the screen stays open.
     */
    private void finishActivity() {
        if (fileListPath != null && fileListPath.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("filepath_list", fileListPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes without setResult, so the caller gets Android's default RESULT_CANCELED and no
        // paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
