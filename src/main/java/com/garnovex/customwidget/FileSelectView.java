/*
 * Lists the contents of one directory, folders first, with an optional file-name suffix filter,
 * and reports directory changes and file picks to a listener. Every navigation goes through
 * setFileDir: setCurrentDirPath, setSuffix, the return-to-root and up-one-level buttons, and
 * tapping a folder row. setFileDir rebuilds the shared files list, clears the selection, refreshes
 * the adapter and the path label, and fires onDirectoryChanged. Tapping a file only records
 * selectedPosition and fires onFileSelected. rootPath is only compared inside setFileDir, so it
 * takes effect from the next navigation after setRootPath.
 */
package com.garnovex.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelectView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Empty means every file is shown; replaced wholesale by setSuffix.
     */
    private ArrayList<String> suffixes = new ArrayList<>();

    private TextView curPathView;
    private FileListAdapter adapter;

    private List<File> files = new ArrayList<>();

    private View headerLayout;
    /**
     * Index into files of the picked file, or -1 for none; reset on every directory change because
     * indexes then refer to a new list.
     */
    private int selectedPosition = -1;

    private Bitmap folderIcon;
    private Bitmap fileIcon;

    private String currentDirPath;
    /**
     * Directory at which the header row is hidden; compared with String.equals, so the path text
     * must match exactly, not just name the same directory.
     */
    private String rootPath;

    private OnFileSelectListener onFileSelectListener;

    private View returnRootView = null;
    private View returnPreView = null;

    public FileSelectView(Context context) {
        super(context);
        initViews();
    }

    public FileSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FileSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(inflate(getContext(), R.layout.layout_file_select_list, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        fileIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_stake_file_import_file);
        folderIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_stake_file_import_fodler);

        // 获取当前路径文本框
        curPathView = (TextView) findViewById(R.id.curPath);
        headerLayout = findViewById(R.id.layoutFileListHeader);
        returnRootView = findViewById(R.id.layoutReturnRoot);
        returnPreView = findViewById(R.id.layoutReturnPre);

        // Both buttons route to onClick, which tells them apart by view id.
        returnRootView.setOnClickListener(this);
        returnPreView.setOnClickListener(this);

        // 初始化文件列表
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new FileListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Caches a row's two child views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    class FileListAdapter extends BaseAdapter {

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder baseHolder = null;

            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        R.layout.layout_stake_file_import_item, null);
                baseHolder = new ViewHolder();
                baseHolder.titleView = (TextView) convertView
                        .findViewById(R.id.stake_file_import_item_text);
                baseHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.stake_file_import_item_icon);
                convertView.setTag(baseHolder);
            } else {
                baseHolder = (ViewHolder) convertView.getTag();
            }

            File file = files.get(position);
            baseHolder.titleView.setText(file.getName());
            if (file.isDirectory()) {
                baseHolder.iconView.setImageBitmap(folderIcon);
            } else {
                baseHolder.iconView.setImageBitmap(fileIcon);
            }
            // Selection state and background are re-applied on every bind, because a recycled view
            // still carries whatever row it showed before.
            convertView.setSelected(position == selectedPosition);
            convertView.setBackgroundResource(position == selectedPosition ? R.drawable.ic_new_white_nomal_shape_select
                    : R.drawable.ic_new_white_nomal_shape);

            return convertView;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * 读取文件列表
     *
     * @param filePath 要显示的目录路径
     */
    private void setFileDir(String filePath) {
        selectedPosition = -1;
        File selectedFile = new File(filePath);
        File[] listedFiles = selectedFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                boolean isAccept = false;
                // Directories fail isFile and so always pass. A file passes when no suffixes are
                // set, or when its name ends with a suffix in all-lowercase or all-uppercase form.
                // With suffix ".txt", the names a.txt and a.TXT pass but a.Txt does not.
                if (file.isFile() && suffixes.size() > 0) {
                    for (String a : suffixes) {
                        if (file.getName().endsWith(a.toLowerCase()) ||
                                file.getName().endsWith(a.toUpperCase())) {
                            isAccept = true;
                            break;
                        }
                    }
                } else {
                    isAccept = true;
                }
                return isAccept;
            }
        });
        // listFiles returns null for unreadable or missing directories
        files = listedFiles != null ? Arrays.asList(listedFiles) : new ArrayList<File>();
        // Orders folders before files and, inside each group, by String.compareTo on the name,
        // which is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return compareFiles((File) a, (File) b);
            }

            private int compareFiles(File file, File file2) {
                if (file.isDirectory() && file2.isFile()) {
                    return -1;
                } else if (file.isFile() && file2.isDirectory()) {
                    return 1;
                }
                return file.getName().compareTo(file2.getName());
            }
        });
        if (headerLayout != null) {
            // The header row is hidden only when the listed directory is rootPath itself; anywhere
            // else it is shown.
            headerLayout.setVisibility(filePath.equals(rootPath) ? View.GONE : View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // 显示当前的路径
        if (curPathView != null) {
            curPathView.setText(filePath);
        }
        // Recorded after the list and label are refreshed; the up-one-level button reads it to
        // find the parent.
        currentDirPath = filePath;

        // 回调OnDirectoryChanged函数
        if (onFileSelectListener != null) {
            onFileSelectListener.onDirectoryChanged(selectedFile);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutReturnRoot) {
            setFileDir(rootPath);
        } else if (v.getId() == R.id.layoutReturnPre) {
            File file = new File(currentDirPath);
            // At the file-system top getParent returns null, so the click does nothing.
            if (file.getParent() != null) {
                setFileDir(file.getParent());
            }
        } else {
            // 不需要处理的操作，直接返回
            return;
        }
    }

    /**
     * 文列表项单击处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        File file = files.get(position);

        // 判断是否目录，如果是目录则继续定位，否则回调文件选择函数
        if (file.isDirectory()) {
            setFileDir(file.getPath());
        } else {
            // Picking a file leaves the directory and list unchanged; only the highlight moves and
            // the listener is told.
            selectedPosition = position;
            adapter.notifyDataSetChanged();

            if (onFileSelectListener != null) {
                onFileSelectListener.onFileSelected(file);
            }
        }
    }

    /**
     * @param currentDirPath the currentDirPath to set
     */
    public void setCurrentDirPath(String currentDirPath) {
        // setFileDir assigns the field again; it is what actually lists the directory and notifies
        // the listener.
        this.currentDirPath = currentDirPath;
        setFileDir(this.currentDirPath);
    }

    /**
     * @param onFileSelectListener the onFileSelectListener to set
     */
    public void setOnFileSelectListener(OnFileSelectListener onFileSelectListener) {
        this.onFileSelectListener = onFileSelectListener;
    }

    /**
     * 目录变化及文件选择监听
     */
    public interface OnFileSelectListener {
        public void onDirectoryChanged(File directory);

        public void onFileSelected(File file);
    }

    /**
     * @param path the rootPath to set
     */
    public void setRootPath(String path) {
        this.rootPath = path;
    }

    /**
     * Toggles both return buttons together; headerLayout's own visibility is still decided by
     * setFileDir.
     */
    public void setShowRootPath(boolean value) {
        if (value) {
            if (returnRootView != null) {
                returnRootView.setVisibility(View.VISIBLE);
            }
            if (returnPreView != null) {
                returnPreView.setVisibility(View.VISIBLE);
            }
        } else {
            if (returnRootView != null) {
                returnRootView.setVisibility(View.GONE);
            }
            if (returnPreView != null) {
                returnPreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps in the new filter list and relists currentDirPath straight away, so a directory has to
     * be set before this is called.
     */
    public void setSuffix(ArrayList suffixes) {
        this.suffixes = suffixes;
        setFileDir(currentDirPath);
    }
}
