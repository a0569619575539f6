/*
 * Lets the user browse the device's directory tree one level at a time and toggle files into a
 * selection that is handed back to the caller. The starting directory, title, running size total
 * and any earlier selection arrive as Intent extras in initData. chooseFilePath lists a directory
 * into file_collection_list, and row taps and the adapter's inner button both funnel into
 * addSendFile, which either descends into a folder or adds or removes a file. chooseFilePath,
 * fileListPath and filesize are state that every step reads and rewrites, and the size string and
 * path list are mirrored into view tags. Leaving returns the list with either BACKRESULT or
 * RESULTFILENO.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.FileCollectionAdapter;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 选择文件
 */
public class FileListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Directory currently shown. It grows by one segment on each folder tap and loses its last
     * segment on each step back, so the text after the last "/" is a single name.
     */
    public String chooseFilePath = "/";// 文件选择路径
    /**
     * Absolute paths of the chosen files. Each path appears at most once, because addSendFile
     * removes a path that is already present instead of adding it again.
     */
    public ArrayList<String> fileListPath;// 选定文件保存控制

    public static String FILETYPE = "file_type";
    public static String FILETYPENAME = "file_name";
    public static String FILEPATHS = "file_path";
    /**
     * ListView数据列表显示
     */
    private ListView filecollection_list;
    /**
     * ListViewAdapter适配器
     */
    private FileCollectionAdapter simpleAdapter;
    /**
     * 选定文件大小
     */
    private String filesize;
    /**
     * Result code used when the send button returns a non-empty selection; BACKRESULT is used when
     * the user leaves by the back key or the title.
     */
    public static int RESULTFILENO = 101;// 选定文件后返回呼叫Activity
    public static int BACKRESULT = 102;// 直接返回呼叫Activity
    /**
     * 返回按钮，文件列表标题Text，选定文件发送按钮，选定文件大小Text，
     * 路径EditText，选定文件夹标题Text
     */
    private ImageButton flistlb_back;
    private TextView flisttv_title;
    private Button send_fbtn;
    private TextView selected_filesize;
    private EditText filereadPaths;
    private TextView title_Text;
    /**
     * 文件（夹）列表选定标题项数据的序列名
     */
    private List<HashMap<String, Object>> file_collection_list;
    /**
     * 当前文件列表是否为手机根目录标志
     */
    private boolean isRootFile = true;
    /**
     * 文件尺寸工具类
     * 
     * @see FileTools
     */
    FileTools fileTools;
    /**
     * 是否单选文件，如果为true，则只保留最后选定的一个文件
     */
    private boolean isSingleChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        initView();
        initData();
    }

    /**
     * Wires the title and back controls to onClick and builds the adapter over
     * file_collection_list, so later list changes only need notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    public void initView() {
        flistlb_back = (ImageButton) findViewById(R.id.flistlb_back);
        flistlb_back.setOnClickListener(this);
        flisttv_title = (TextView) findViewById(R.id.flisttv_title);
        flisttv_title.setOnClickListener(this);

        /**
         * 选定文件发送按钮
         */
        send_fbtn = (Button) findViewById(R.id.send_file_btn);
        send_fbtn.setOnClickListener(this);
        selected_filesize = (TextView) findViewById(R.id.selected_file_size);
        /**
         * 当前的文件路径
         */
        filereadPaths = (EditText) findViewById(R.id.readPaths);
        filecollection_list = (ListView) findViewById(R.id.filecollection_list);
        title_Text = (TextView) findViewById(R.id.flistchoose_title);

        file_collection_list = new ArrayList<HashMap<String, Object>>();

        simpleAdapter = new FileCollectionAdapter(FileListActivity.this,
                file_collection_list, 1, new FileCollectionAdapter.ClickCallBack() {

                    @Override
                    public void click(View v) {
                        // The clicked view's parent holds the row's title, so a tap on this inner
                        // control behaves like a tap on the whole row.
                        TextView title = (TextView) ((View) v.getParent())
                                .findViewById(R.id.file_title_item);
                        addSendFile("" + title.getText());
                    }
                });
        filecollection_list.setAdapter(simpleAdapter);
        filecollection_list.setOnItemClickListener(this);
    }

    /**
     * Reads the caller's extras and lists the starting directory. The FILEPATHS extra is turned
     * into a File whenever storage is mounted, so the caller must supply it.
     */
    public void initData() {
        fileTools = new FileTools(FileListActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            isSingleChoose = intent.getBooleanExtra("issingle", false);
            /**
             * 选择文件路径
             */
            chooseFilePath = intent.getStringExtra(FILEPATHS);
            /**
             * 文件选择标题
             */
            title_Text.setText(intent.getStringExtra(FILETYPENAME));
            /**
             * 选择的文件大小
             */
            filesize = intent.getStringExtra("filesize_value");
            // The size arrives as a decimal string, e.g. "2048.0". It is parsed for display and
            // also kept as the label's tag, so the running total travels with the view.
            if (filesize != null) {
                selected_filesize.setTag(filesize);
                selected_filesize
                        .setText(String.format(
                                this.getResources().getString(
                                        R.string.selects_file_num),
                                fileTools.getFileSizeStr(Double
                                        .parseDouble(filesize))));
            }
            /**
             * 选择的文件路径List
             */
            fileListPath = intent.getStringArrayListExtra("filepath_list");
            // An incoming selection seeds fileListPath, so files chosen on an earlier visit stay
            // selected and tapping them again removes them.
            if (fileListPath != null) {
                send_fbtn.setTag(fileListPath);
                send_fbtn.setText(String
                        .format(this.getResources().getString(
                                R.string.send_selects_file_num),
                                fileListPath.size()).replace(" ", ""));
            }
        }
        // 遍历选择文件路径
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Nothing is listed when external storage is not mounted; the list stays empty.
            chooseFilePath(new File(chooseFilePath));
        }
    }

    /**
     * 返回上一文件列表树
     * 
     */
    public void prevchooseFile(String filepath) {
        // Going up to the SD root, or to an empty path (what remains after stripping "/x"), marks
        // the listing as root, so the next back press finishes instead of going up. An empty path
        // is replaced by the phone root.
        if (filepath.equalsIgnoreCase(ChooseFileActivity.SDROOTPATH)) {
            // 判断是否手机根目录
            isRootFile = true;
        } else if (filepath.equalsIgnoreCase("")) {
            filepath = ChooseFileActivity.PHONEROOTPATH;
            isRootFile = true;
        }
        File file = new File(filepath);
        // Clearing before listing is needed because chooseFilePath only appends rows.
        file_collection_list.clear();
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
        chooseFilePath(file);
    }

    /**
     * 遍历选择文件路径
     */
    public void chooseFilePath(File file) {
        filereadPaths.setText(file.getPath());
        // Below the root the header reads as a "previous" link; at the root it shows the all-files
        // title.
        if (!isRootFile) {
            flisttv_title.setText(getResources().getString(
                    R.string.prev_allfiles));
        } else {
            flisttv_title.setText(getResources().getString(R.string.allfiles));
        }
        File[] currentFiles = file.listFiles();
        // listFiles returns null for a non-directory or an unreadable one; an empty array turns
        // that into a blank listing.
        if (currentFiles == null) {
            currentFiles = new File[0];
        }
        // The asList view writes through to currentFiles, so sorting it reorders the array in
        // place.
        List<File> cFiles = Arrays.asList(currentFiles);
        // 文件夹在前，其余按名称排序（不区分大小写）
        Collections.sort(cFiles, new Comparator<File>() {
            @Override
            public int compare(File arg0, File arg1) {
                // Folders sort before files. Otherwise names compare case-insensitively, e.g. the
                // files "b.txt", "C.txt" and "d.txt" stay in that order.
                if (arg0.isDirectory() && arg1.isFile())
                    return -1;
                else if (arg0.isFile() && arg1.isDirectory())
                    return 1;
                else
                    return arg0.getName().toUpperCase()
                            .compareTo(arg1.getName().toUpperCase());
            }
        });
        if (cFiles.size() == 0) {
            return;
        }
        for (File cFile : cFiles) {
            // Hidden and unreadable entries are skipped, so the row count can be lower than the
            // number of entries found.
            if (cFile.isHidden() | !cFile.canRead()) {
                continue;
            }
            // Each row is a map holding the name under title_item, a folder or file icon under
            // icon_item, and a ">" marker under right_item for folders only.
            HashMap<String, Object> filesMap = new HashMap<String, Object>();
            filesMap.put("title_item", cFile.getName());
            if (cFile.isDirectory()) {
                filesMap.put("icon_item",
                        R.drawable.chat_selectmemory_folder_icon);
                filesMap.put("right_item", ">");
            } else {
                filesMap.put("icon_item", R.drawable.chat_selectmemory_file_icon);
                filesMap.put("right_item", "");
            }
            file_collection_list.add(filesMap);
        }
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Only the row's displayed name is passed on; addSendFile rebuilds the full path from
        // chooseFilePath.
        TextView title = (TextView) arg1.findViewById(R.id.file_title_item);
        addSendFile("" + title.getText());
    }

    /**
     * 把所选的文件加入即将发送到文件队列，并可取消选择的文件路径
     */
    public void addSendFile(String fCompeletFileName) {
        // Joining with "/" and then collapsing "//" keeps the path correct at the root, e.g. "/" +
        // "/" + "a.txt" becomes "/a.txt".
        File files = new File((chooseFilePath + "/" + fCompeletFileName)
                .replace("//", "/"));
        if (files.exists() && files.isDirectory()) {
            // A folder tap descends: the current path is extended and the listing is rebuilt, and
            // the selection is left untouched.
            chooseFilePath = (chooseFilePath + "/" + fCompeletFileName)
                    .replace("//", "/");
            isRootFile = false;
            file_collection_list.clear();
            if (simpleAdapter != null) {
                simpleAdapter.notifyDataSetChanged();
            }
            chooseFilePath(files);
        } else {
            if (fileListPath == null) {
                fileListPath = new ArrayList<String>();
            }
            // A missing total starts at "0.0", so the parse below never sees null.
            if (filesize == null) {
                filesize = "0.0";
            }
            // Tapping a selected file deselects it and subtracts its size from the total; tapping
            // any other file adds it and its size. Example: with a total of "100.0", adding a
            // 50-unit file gives "150.0", and tapping it again gives "100.0".
            if (fileListPath.contains(files.getAbsolutePath())) {
                fileListPath.remove(files.getAbsolutePath());
                send_fbtn.setTag(fileListPath);
                filesize = ""
                        + (Double.parseDouble(filesize) - fileTools
                                .getFileCountSize(new File(files
                                        .getAbsolutePath())));
                selected_filesize.setTag(filesize);
            } else {
                // In single-choice mode the list and total are reset first, so only the latest
                // file remains.
                if (isSingleChoose) {
                    fileListPath.clear();
                    filesize = "0.0";
                }
                fileListPath.add(files.getAbsolutePath());
                send_fbtn.setTag(fileListPath);
                filesize = ""
                        + (fileTools.getFileCountSize(new File(files
                                .getAbsolutePath())) + Double
                                .parseDouble(filesize));
                selected_filesize.setTag(filesize);
                List<String> sendfiles = new ArrayList<String>();
                sendfiles.add(files.getAbsolutePath());
            }
            // Refreshes the rows and rewrites both labels from the updated list size and total.
            simpleAdapter.notifyDataSetChanged();
            selected_filesize.setText(String.format(this.getResources()
                    .getString(R.string.selects_file_num), fileTools
                    .getFileSizeStr(Double.parseDouble(filesize))));
            // Spaces are stripped from the formatted button caption.
            send_fbtn.setText(String
                    .format(FileListActivity.this.getResources().getString(
                            R.string.send_selects_file_num),
                            fileListPath.size()).replace(" ", ""));
        }
    }

    @Override
    public void onClick(View v) {
        // The title and the back button share one action: go up one folder, or finish when already
        // at the root.
        if ((v.getId() == R.id.flisttv_title)
                | (v.getId() == R.id.flistlb_back)) {
            if (!isRootFile) {
                // Drops the last path segment, e.g. "/mnt/sdcard/Download" becomes "/mnt/sdcard".
                chooseFilePath = chooseFilePath.substring(0,
                        chooseFilePath.lastIndexOf("/"));
                prevchooseFile(chooseFilePath);
            } else {
                finishs();
            }
        } else if (v.getId() == R.id.send_file_btn) {
            finishActivity();
        }
    }

    /**
     * Returns the current selection and size total with BACKRESULT whether or not anything was
     * chosen, so the caller can keep the selection across visits.
     */
    public void finishs() {
        Intent data = new Intent();
        data.putStringArrayListExtra("filepath_list", fileListPath);
        data.putExtra("filesize_value", filesize);
        setResult(BACKRESULT, data);
        this.finish();
    }

    /**
     * Only a non-empty selection ends the screen; with nothing chosen the send button does
     * nothing.
     */
    private void finishActivity() {
        if (fileListPath != null && fileListPath.size() > 0) {
            Intent data = new Intent();
            data.putStringArrayListExtra("filepath_list", fileListPath);
            setResult(RESULTFILENO, data); // 《--返回呼叫Activity
            this.finish();
        }
    }
    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent keyevent) {
        // Back always finishes through finishs, even inside a subfolder, unlike the title button,
        // which steps up one level.
        switch (iKeyCode) {
        case KeyEvent.KEYCODE_BACK: 
            finishs();
            return true;
        default:
            return super.onKeyDown(iKeyCode, keyevent);
        }
    }
}
