/*
 * Lists the registered projects, lets the user open one, delete the selected ones or start a new
 * one, and shows the currently open project in a header. A headless FileListFragment loads the
 * list and hands it back through onListLoaded, which refills the shared registry list that
 * getItemCount and createItemView read. Opening a project runs onConfirm, then onDialogResult,
 * then checkProjectEncryption. That last step either asks for a coordinate-system password,
 * answered in onInputDialogResult, or goes straight to openProjectTask. currentIndex is the
 * selection all these steps share, and when the user is logged in a cloud-sync button refetches
 * the task list and reloads the projects.
 */
package com.garnovex.mappingstar.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garnovex.basic.project.ProjectPageManagePropertiesActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.ProjectRegistry;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.could.SyncTaskManager;
import com.garnovex.customtemplete.CustomListviewAdapterActivity;
import com.garnovex.customwidget.ConfirmDialogFragment;
import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.register.RegisterClient2;
import com.garnovex.tasks.FileListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Each dialog and list answer arrives later through a callback, so the state needed between steps
 * is kept in fields such as currentIndex and coordTransform.
 */
public class ProjectPageManageListActivity extends CustomListviewAdapterActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, SelectDialogFragment.OnSelectListener, ConfirmDialogFragment.OnDialogResultListener, InputDialog2.InputListener ,FileListFragment.FileListListener {

    /**
     * Set only after a project opens with result 0. It survives recreation through
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private boolean currentProjectIsChanged = false;

    /**
     * checkProjectEncryption loads the selected project's parameters into this one instance, and
     * onInputDialogResult later decrypts and checks the same instance. Both steps therefore
     * concern whichever project was loaded last.
     */
    private final CoordinateSystemManage coordTransform = new CoordinateSystemManage();
    /**
     * Request code for the password dialog. onInputDialogResult ignores answers with any other
     * code; this.requestCode tells the field apart from parameters of the same name.
     */
    final int requestCode = 88;

    DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener imageLoadingListener = new FadeInImageLoadingListener();


    /**
     * Fades an image in only the first time its URI finishes loading with a bitmap. The list is
     * static, so a URI once recorded is remembered by every instance of the activity, and no shown
     * code removes entries.
     */
    private static class FadeInImageLoadingListener extends SimpleImageLoadingListener {

        /**
         * The synchronized wrapper makes each contains and add call atomic on its own.
         */
        static final List<String> loadedUris = Collections.synchronizedList(
                new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ProjectViewHolder {
        String imagePath = new String();
        TextView nameText;
        TextView systemNameText;
        TextView createPersonText;
        TextView createTimeText;
        ImageView imageView;
    }

    private ImageView cloudSyncView;
    Animation syncAnimation;
    /**
     * Labels for the sync status chooser, filled in onCreate from UnDoTark, DoingTark, DoneTark
     * and AllTark in that order.
     */
    private ArrayList<String> tarkStatusTexts = new ArrayList<String> ();

    private void updateProjectInfoViews(){
        ((TextView)findViewById(R.id.textViewCurrentProjectName)).setText(ProjectManager.getInstance().getProjectName());
        ((TextView)findViewById(R.id.texProgramCreatePerson)).setText(ProjectManager.getInstance().getProjectRemark());
        ((TextView)findViewById(R.id.textProgramSystemName)).setText(ProjectManager.getInstance().getDicFileName());
        ImageView imageView = (ImageView) findViewById(R.id.imageProgram);
        imageLoader.displayImage("file://" + ProjectManager.getInstance().getCurrentProjectPath() + "/img.png", imageView, displayOptions, imageLoadingListener);
        // A tap on the header reaches onClick, which opens the properties screen.
        findViewById(R.id.linearlayoutCurProject).setOnClickListener(this);
    }

    private void initCloudSync(){
        // The callback is registered even when the user is not logged in, but the button and
        // animation are set up only when logged in. That is why both callbacks check cloudSyncView
        // for null.
        SyncTaskManager.getInstance(this).setListener(new SyncTaskManager.TaskCallback() {
            @Override
            public void onStageChanged(int stage) {
                // Only stage 4 starts the spin; every other stage is ignored.
                if(stage==4)
                {
                    if(cloudSyncView!=null)
                    {
                        cloudSyncView.startAnimation(syncAnimation);
                    }
                }
            }

            @Override
            public void onResult(boolean success) {
                // A successful sync reloads the list and resets the selection to row 0. A failed
                // result only stops the spin.
                if(cloudSyncView!=null)
                {
                    cloudSyncView.clearAnimation();

                }
                if(success)
                {
                    loadProjectList();
                    currentIndex = 0;
                    setProgressVisible(false);
                    refreshList();

                    dismissLoading();
                }
            }
        });

        if(SyncTaskManager.getInstance(this).isLoggedIn()){
            cloudSyncView = (ImageView)findViewById(R.id.imageViewCloudsync);
            cloudSyncView.setVisibility(View.VISIBLE);
            cloudSyncView.setOnClickListener(this);
            syncAnimation = AnimationUtils.loadAnimation(this, R.anim.image_syn_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            syncAnimation.setInterpolator(lin);
            // The button is disabled while the spin runs, so another tap can't start a second
            // fetch. It is re-enabled when the animation ends.
            syncAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cloudSyncView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cloudSyncView.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Both image caches are cleared before the options are built, so project images are read again
     * from their files. The same logo stands in while loading, for an empty URI and on failure.
     * Loaded bitmaps get corners rounded with radius 20 and then a 100 ms fade.
     */
    private void buildDisplayOptions() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.project_title_logo)
                .showImageForEmptyUri(R.drawable.project_title_logo)
                .showImageOnFail(R.drawable.project_title_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20) {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        super.display(bitmap, imageAware, loadedFrom);
                        FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 100);
                    }
                })
                .build();
    }

    private void checkProjectEncryption() {


        // Example: with 3 projects, an index of 3, or the -1 set by clearSelection, shows the
        // index error and stops.
        int size = BasicCommonHolder.getInstance().getRegistry().getProjects().size();
        if ( currentIndex >= size || currentIndex < 0) {
            showToast(getString(R.string.global_error_index_exception));
            return ;
        }

        ProjectRegistry.ProjectInfo info =  BasicCommonHolder.getInstance().getRegistry().getProjects().get(currentIndex);
        // Builds dataDir/name/version; for example, name p1 and version v2 give dataDir/p1/v2.
        final String projectVersionPath = String.format("%s/%s/%s",ProjectManager.getInstance().getProjectDataDir(), info.getName(), info.getVersion());
        // A failed load stops here with a toast. Neither the password dialog nor the open task is
        // reached.
        boolean isCheckSucess = coordTransform.loadFromFile(projectVersionPath);
        if (!isCheckSucess) {
            showToast(getString(R.string.EncryptCoordSystemParameterFaile));
            return ;
        }

        if( coordTransform.isEncrypted() ) {

            // The answer comes back in onInputDialogResult under requestCode 88. Only a correct,
            // usable password goes on to open the project.
            InputDialog2.newInstance(getString(R.string.EncryptCoordSystemParameterPassword), this.requestCode, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.EncryptCoordSystemParameterInputPassword))
                    .show(getFragmentManager(), "InputAddDialog");
        } else {

            openProjectTask();
        }
    }

    /**
     * Does no index check of its own. It relies on checkProjectEncryption having validated
     * currentIndex.
     */
    private void openProjectTask(){

        // The project is captured before the task starts, so a change to currentIndex during
        // loading does not change which project is opened and registered.
        ProjectRegistry.ProjectInfo info =  BasicCommonHolder.getInstance().getRegistry().getProjects().get(currentIndex);
        String projectName = info.getName();
        // openProject runs on a worker thread. The loading indicator and the result handling run
        // on the UI thread, before and after it.
        AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                showLoading(0, -1, getString(R.string.ProcessingData));
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(String... params) {
                return openProjectInBackground(params);
            }

            protected Integer openProjectInBackground(String... params) {
                return ProjectManager.getInstance().openProject(projectName);
            }

            @Override
            protected void onPostExecute(Integer result) {
                onOpenResult(result);
            }

            protected void onOpenResult(Integer result) {
                dismissLoading();
                // 0 means success. Any other code only dismisses the loading indicator and shows
                // the failure toast.
                if (result == 0) {
                    // Records the name as the last project, marks the change for saving, and makes
                    // the captured info the registry's current project.
                    AppPreferences.getInstance(ProjectPageManageListActivity.this).setLastProjectName(projectName);
                    currentProjectIsChanged = true;
                    BasicCommonHolder.getInstance().registry.setCurrentProject(info);
                    showToast(getString(R.string.ProjectOpenSuccessTips));
                    if(SyncTaskManager.getInstance(ProjectPageManageListActivity.this).isLoggedIn()) {
                        SyncTaskManager.getInstance(ProjectPageManageListActivity.this).downloadTaskDataFiles();
                    }
                    // Hands off only if a target activity class has been set, passing 103 under
                    // mainUiActionTypeKey.
                    if ( ControlDataSourceGlobalUtil.targetActivityClass != null) {
                        Intent intent = new Intent(ProjectPageManageListActivity.this,  ControlDataSourceGlobalUtil.targetActivityClass);
                        intent.putExtra( ControlDataSourceGlobalUtil.mainUiActionTypeKey, 103);
                        startActivity(intent);
                    }
                }
                else {
                    showToast(getString(R.string.ProjectOpenFailedTips));
                }
                super.onPostExecute(result);
            }
        };

        task.execute();
    }

    private void clearSelection() {
        // -1 marks no selection. checkProjectEncryption rejects it with the index error.
        currentIndex = -1;
    }

    @Override
    public int getItemCount() {
        // The size of the registry list. After onListLoaded this leaves out the first loaded item,
        // which became the current project.
        return BasicCommonHolder.getInstance().registry.getProjects().size();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ProjectViewHolder viewHolder = null;
        ProjectRegistry.ProjectInfo project = null;
        project = (ProjectRegistry.ProjectInfo) BasicCommonHolder.getInstance().registry.getProjects().get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_program_list_item2, null);
            viewHolder = new ProjectViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textProgramName);
            viewHolder.systemNameText = (TextView) convertView.findViewById(R.id.textProgramSystemName);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageProgram);
            viewHolder.createPersonText = (TextView) convertView.findViewById(R.id.texProgramCreatePerson);
            viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.textProgramCreateTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectViewHolder) convertView.getTag();
        }

        // Fields are shown as onListLoaded stored them. Version holds the item's summary,
        // timestamp its imagePath, description its title and path its sortKey.
        if ( project != null && viewHolder.nameText !=null) {
            viewHolder.nameText.setText(project.getName());
        }

        if( project != null && viewHolder.systemNameText !=null) {
            viewHolder.systemNameText.setText(project.getVersion());
        }

        if( project != null &&  project!= null) {
            // imagePath is reset on every bind, so a recycled row switches to the new project's
            // image instead of keeping the old one.
            viewHolder.imagePath = project.getTimestamp();
            imageLoader.displayImage("file://" + viewHolder.imagePath, viewHolder.imageView, displayOptions, imageLoadingListener);
        }

        if( project != null && viewHolder.createPersonText !=null) {
            viewHolder.createPersonText.setText(project.getDescription());
        }

        if( project != null && viewHolder.createTimeText !=null) {
            viewHolder.createTimeText.setText(project.getPath());
        }

        return convertView;
    }


    @Override
    public CheckBox findCheckBox(View itemView) {
        // Gives the base class each row's selection check box.
        return (CheckBox)itemView.findViewById(R.id.checkBoxIsSelected);
    }

    @Override
    public void onItemSelectionChanged(int index) {

    }

    @Override
    public void onItemSelected(int filter, int tarkStatus, ArrayList<String> selectFilesTypes) {
        // The loading indicator is dismissed by the callback from initCloudSync, and only on a
        // successful result.
        showLoading(1,20000L,getString(R.string.ProjectSyncing));
        // tarkStatus 0, 1, 2 and 3 set the last sync time to -1, 0, 1 and 2. Any other value
        // leaves it as it was before the fetch.
        switch (tarkStatus)
        {
            case 0:{
                SyncTaskManager.getInstance(null).setLastSyncTime(-1L);
                break;
            }
            case 1:
            {
                SyncTaskManager.getInstance(null).setLastSyncTime(0L);
                break;
            }
            case 2:
            {
                SyncTaskManager.getInstance(null).setLastSyncTime(1L);
                break;
            }
            case 3:{
                SyncTaskManager.getInstance(null).setLastSyncTime(2L);
                break;
            }
        }



        // The result comes back through the TaskCallback registered in initCloudSync.
        SyncTaskManager.getInstance(this).fetchTaskList();
    }

    @Override
    public void onItemProgress(Boolean isProgressing, String filterType, String tarkStatus, String fileName, String operatorUser, String jobName, String progressData) {

    }

    public void showConfirmDialog(String title, String message, String postive, String negative , String from) {
        // The answer returns through onDialogResult, which acts only on requestCode 0.
        ConfirmDialogFragment.newInstance(title, null, from, message, -1, 0).show(getFragmentManager(), "dialog");
    }

    @Override
    public void onListLoaded(ArrayList<FileListFragment.FileItem> result) {
        // A null result returns early. The loading layout stays visible and the content stays
        // hidden.
        if( result == null){
            return ;
        }

        // The list is shared with getItemCount and createItemView, so it is cleared before
        // refilling. Otherwise a second load would add duplicate rows.
        BasicCommonHolder.getInstance().registry.getProjects().clear();

        for( int i = 0; i < result.size();i++){
            ProjectRegistry.ProjectInfo project = null;
            project = BasicCommonHolder.getInstance().registry.createProjectInfo();
            project.setName( result.get(i).name);
            project.setDescription( result.get(i).title);
            project.setPath( result.get(i).sortKey);
            project.setTimestamp( result.get(i).imagePath);
            project.setOwner( result.get(i).note);
            project.setRemark( result.get(i).description);
            project.setVersion( result.get(i).summary);

            // 第一项作为当前工程，其余加入列表
            if (i == 0) {
                // Example: with 3 loaded items, item 0 becomes the current project and the list
                // holds the other 2, so getItemCount returns 2.
                BasicCommonHolder.getInstance().registry.setCurrentProject(project);
            } else {
                BasicCommonHolder.getInstance().registry.getProjects().add(project);
            }
        }

        // Refreshes the rows, then swaps the loading layout for the content, the reverse of what
        // loadProjectList does.
        refreshList();
        setProgressVisible(false);

        View assetsFileView = findViewById( R.id.layoutProjectManagerLoading);
        View listView = findViewById( R.id.layoutProjectManagerContent);

        if (assetsFileView != null) {
            assetsFileView.setVisibility(View.GONE);
        }

        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setProgressVisible(boolean isVisible) {
        super.setProgressVisible(isVisible);
    }

    @Override
    public void onConfirm() {
        if ( currentIndex < BasicCommonHolder.getInstance().registry.getProjects().size()) {
            ProjectRegistry.ProjectInfo project = null;
            project = (ProjectRegistry.ProjectInfo) BasicCommonHolder.getInstance().registry.getProjects().get(currentIndex);
            // An empty project name gives an empty message. The project's timestamp is passed on
            // as the dialog's from value.
            final String message = ( !TextUtils.isEmpty(project.getName())) ? String.format(getString(R.string.ProgramItemDialogOpenTipContent), project.getName()) : "";
            this.showConfirmDialog(getResources().getString(R.string.ProgramItemDialogTip), message,
                    getResources().getString(R.string.ProgramItemDialogTipSure),
                    getResources().getString(R.string.ProgramItemDialogTipCancel),
                    project.getTimestamp());
        }
    }

    @Override
    public void onDialogResult(int requestCode, int result, ArrayList<String> itemValues) {
        // -1 goes on to the encryption check and -2 clears the selection. Any other result does
        // nothing.
        if (requestCode == 0) {
            if ( result == -1 ) {
                checkProjectEncryption();
            } else if ( result == -2) {

                clearSelection();
            }
        }
    }

    @Override
    public void onInputDialogResult(int requestCode, String password) {

        if ( requestCode == this.requestCode) {

            // If the loaded parameters are not encrypted, the password is dropped.
            if( !coordTransform.isEncrypted() ) return ;

            String errorMessage = "";
            // A failed decrypt shows the password error. A successful decrypt that isUsable
            // rejects for this device's pid shows the parameter failure. Only when both checks
            // pass is the password saved and the project opened.
            if ( coordTransform.decrypt(password) ) {
                if( coordTransform.isUsable(RegisterClient2.getInstance(this).getPid()) ) {

                    AppPreferences.getInstance(this).setCoordSystemPassword(password);
                    openProjectTask();
                    return;
                }
                errorMessage = getString(R.string.EncryptCoordSystemParameterFaile);
            } else {
                errorMessage = getString(R.string.EncryptCoordSystemParameterPasswordError);
            }

            showToast(errorMessage);
        }
    }

    @Override
    protected void removeSelected() {
        // Folders are deleted by index before removeProjectsAt, because the indices refer to the
        // list as it was before any removal. Each folder is dataDir/name; for example, project p1
        // is dataDir/p1.
        ArrayList<Integer> selectedProjectIndices = getSelectedPositions();
        ProjectManager projectManager = ProjectManager.getInstance();
        File projectDir = new File(projectManager.getProjectDataDir());

        LinkedList<ProjectRegistry.ProjectInfo> projects = BasicCommonHolder.getInstance().registry.getProjects();
        for (int i = 0; i < selectedProjectIndices.size(); i++) {
            int projectIndex = selectedProjectIndices.get(i);
            ProjectRegistry.ProjectInfo project = (ProjectRegistry.ProjectInfo) projects.get(projectIndex);
            File pDir = new File(projectDir, project.getName());
            FileUtils.deleteRecursively(pDir);
        }

        BasicCommonHolder.getInstance().registry.removeProjectsAt(selectedProjectIndices);

        // After removal the selection resets to the first row.
        currentIndex = 0;
        setProgressVisible(false);
        refreshList();
    }

    @Override
    public void onNewFileClicked() {
        Intent newProject = new Intent(this, NewProjectActivity.class);
        startActivity(newProject);
        // This screen closes once the new-project screen has been started.
        super.finish();
    }

    /**
     * super.onClick runs first so the base class still handles its own views. The sync status
     * chooser opens only while mode is 0.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if( v.getId() == R.id.imageViewCloudsync){
            if(mode==0) {
                SelectDialogFragment.newInstance(getString(R.string.TarkTitle), tarkStatusTexts, -1, 0).show(getFragmentManager(), "singleDialog");
            }
        }
        else if( v.getId() == R.id.linearlayoutCurProject){
            Intent intent = new Intent(this, ProjectPageManagePropertiesActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutRes and the display options are set before super.onCreate, so they are in place
        // while it runs.
        layoutRes = R.layout.layout_project_manage_list;

        buildDisplayOptions();

        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the loading and content layouts it toggles can be found.
        loadProjectList();

        removeTip = getString(R.string.ProgramItemDialogRemoveTipContent);
        noDataTip = getString(R.string.ProjectManagerNoListTips);
        initCloudSync();

        // These four labels are what the sync chooser lists, first to last.
        tarkStatusTexts.add(getResources().getString(R.string.UnDoTark));
        tarkStatusTexts.add(getResources().getString(R.string.DoingTark));
        tarkStatusTexts.add(getResources().getString(R.string.DoneTark));
        tarkStatusTexts.add(getResources().getString(R.string.AllTark));
        updateProjectInfoViews();
    }

    private void loadProjectList() {
        // Reuses the fragment tagged LoadProjectListTask if one exists, so a reload after a
        // successful sync does not add a second one.
        FileListFragment task = (FileListFragment) getFragmentManager().findFragmentByTag("LoadProjectListTask");
        if (task == null) {
            task = new FileListFragment();
            this.getFragmentManager().beginTransaction().add(task, "LoadProjectListTask").commit();
        }

        // The loaded list comes back through onListLoaded.
        task.start(this);


        // Shows the loading layout and hides the list until onListLoaded swaps them back.
        View assetsFileView = findViewById( R.id.layoutProjectManagerLoading);
        View listView = findViewById( R.id.layoutProjectManagerContent );

        if (assetsFileView != null) {
            assetsFileView.setVisibility(View.VISIBLE);
        }

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The registry list is shared, so it is emptied here along with both image caches.
        BasicCommonHolder.getInstance().registry.getProjects().clear();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the flag and the selection saved under the same keys in onSaveInstanceState.
        currentProjectIsChanged = savedInstanceState.getBoolean("CurrentProjectIsChanged");
        currentIndex = savedInstanceState.getInt("CurrentProjectClickIndex");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("CurrentProjectIsChanged", currentProjectIsChanged);
        outState.putInt("CurrentProjectClickIndex", currentIndex);
    }
}
