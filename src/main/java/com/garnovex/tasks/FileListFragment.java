package com.garnovex.tasks;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.map.ProjectManager;
import com.garnovex.southcxxlib.utility.ProjectFileInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileListFragment extends Fragment {

    public class FileItem{
        // Whether this is the currently open project
        public boolean current = false;
        // Project name
        public String name = new String();
        // Project title
        public String title = new String();
        // Sort key used for ordering the file list
        public String sortKey = new String();
        // Path to the project image
        public String imagePath = new String();
        // Project description
        public String description = new String();

        public String note = new String();

        // Project summary
        public String summary = new String();
    }

    /**
     * Callback interface for file list progressive loading.
     */
    public interface FileListListener {
        void onItemProgress(Boolean current, String name, String title, String sort_key, String image_path, String description, String summary);

        void onListLoaded(ArrayList<FileItem> list);
    }

    private class FileListTask extends AsyncTask<Void, FileItem, ArrayList<FileItem>> {

        private WeakReference<FileListListener> listener;

        /** Scans the project directory and returns the ordered list of project files. */
        @Override
        protected ArrayList<FileItem> doInBackground(Void... param) {
            BasicCommonHolder.getInstance().registry.getProjects().clear();

            ProjectManager projectManager = ProjectManager.getInstance();

            File projectFile = new File(projectManager.getProjectDataDir());
            ProjectFileInfo projectInfo = new ProjectFileInfo();
            File[] files = projectFile.listFiles();

            if (files == null) {
                return null;
            }

            FileItem current = new FileItem();

            File[] imgs = files;
            ArrayList<FileItem> list = new ArrayList<FileItem>();
            for(int i = 0; i < imgs.length; i++){
                FileListListener listener = this.listener.get();

                if (!imgs[i].isDirectory())
                    continue;

                // Skip directories that do not contain the required project files
                String imagePath = imgs[i].getPath() + "/" + imgs[i].getName() + ".gp";

                if (!projectInfo.open(imagePath)) {
                    File[] gpFiles = FileUtils.listFilesWithSuffix(imgs[i].getPath(), ".gp");

                    if (gpFiles != null && gpFiles.length >= 1) {
                        imagePath = imgs[i].getPath() + "/" + gpFiles[0].getName();
                    }

                    if (!projectInfo.open(imagePath))
                        continue;
                }

                // Populate the FileItem from the project metadata
                FileItem item = new FileItem();
                item.name = imgs[i].getName();
                item.title = projectInfo.getTitle();
                item.sortKey = projectInfo.getSortKey();
                item.imagePath = imgs[i].getPath() + "/img.png";
                item.description = projectInfo.getDescription();
                item.summary = projectInfo.getSummary();

                if(projectManager.getProjectName().equalsIgnoreCase(imgs[i].getName())) {
                    item.current = true;
                    current = item;
                } else {
                    // Insert the item in descending sort key order
                    int j = 0;
                    for(; j < list.size(); j++) {
                        if (list.get(j).sortKey.compareToIgnoreCase(item.sortKey) < 0)
                            break;
                    }
                    list.add(j, item);
                }

                publishProgress(item); // Report progress to the activity
            }

            if (current != null)
                list.add(0, current);

            return list;
        }

        public void setListener(FileListListener listener) {
            if (this.listener != null)
                this.listener.clear();
            this.listener = new WeakReference<FileListFragment.FileListListener>(listener);
        }

        /** Delivers the complete list to the listener. */
        @Override
        protected void onPostExecute(ArrayList<FileItem> list) {
            running = false;
            FileListListener listener = this.listener.get();
            if (listener == null)
                return;

            listener.onListLoaded(list); // Return the collected info list to the activity
        }

        /** Delivers a single project item to the listener for progressive display. */
        @Override
        protected void onProgressUpdate(FileItem... item) {
            if(item == null || item[0] == null)
                return;

            FileListListener listener = this.listener.get();
            if (listener == null)
                return;

            listener.onItemProgress(item[0].current, item[0].name, item[0].title, item[0].sortKey, item[0].imagePath, item[0].description, item[0].summary);
        }
    }

    private static final ExecutorService SCAN_EXECUTOR = Executors.newFixedThreadPool(3);

    private FileListTask task;
    private boolean running = false;

    /**
     * Starts or restarts the directory scan task in the background.
     *
     * @param listener callback for progress updates and completion
     */
    public void start(FileListListener listener) {
        if (task != null){
            if (!running)
                task = null;
        }

        if (task != null && running){
            task.setListener(listener);
            return;
        }

        task = new FileListTask(); // Perform background computation
        task.setListener(listener);
        running = true;
        task.executeOnExecutor(SCAN_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
