/*
 * Lets the user pick a project, with a current-project header at the top and a list of the other
 * projects filled by a headless FileListFragment. onCreate builds the image options, starts the
 * fragment and shows a loading panel. The fragment calls back into onListLoaded, which makes the
 * first loaded item the current project, puts the rest into the shared registry list in
 * BasicCommonHolder and swaps the loading panel for the content. createItemView and getItemCount
 * read that registry list. Tapping the header or confirming a row returns the chosen project name
 * in a RESULT_OK intent and finishes; onDestroy empties the registry list and both image caches.
 */
package com.garnovex.mappingstar.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.ProjectRegistry;
import com.garnovex.customtemplete.CustomListviewAdapterActivity;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.tasks.FileListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SelectApplyProjectListActivity extends CustomListviewAdapterActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, FileListFragment.FileListListener {

    private boolean projectChanged = false;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in initDisplayOptions before super.onCreate, so it exists before any header or row
     * image is requested.
     */
    DisplayImageOptions displayOptions;

    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static, so every listener instance shares this record. Entries are only ever added, so a
         * URI fades in over 500 ms just on its first non-null load in the process.
         */
        static final List<String> loadedImageUris = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }

    /**
     * One listener serves both the header image and every row image.
     */
    private ImageLoadingListener loadingListener = new SelectApplyProjectListActivity.FadeInImageListener();

    /**
     * Header values come from ProjectManager, not from the registry's current project that
     * onListLoaded sets.
     */
    private void updateCurrentProjectInfo() {
        TextView nameView = (TextView) this.findViewById(R.id.textViewCurrentProjectName);
        nameView.setText(ProjectManager.getInstance().getProjectName());

        TextView createPersonView = (TextView) this.findViewById(R.id.texProgramCreatePerson);
        createPersonView.setText(ProjectManager.getInstance().getProjectRemark());

        TextView systemNameView = (TextView) this.findViewById(R.id.textProgramSystemName);
        systemNameView.setText( ProjectManager.getInstance().getDicFileName());

        ImageView imageView = (ImageView) this.findViewById(R.id.imageProgram);

        imageLoader.displayImage("file://"+ProjectManager.getInstance().getImageDir(), imageView,
                displayOptions,
                loadingListener);


        View linearlayoutCurProject = this.findViewById(R.id.linearlayoutCurProject);
        // Makes the whole header clickable; onClick answers it by returning the current project.
        linearlayoutCurProject.setOnClickListener(this);

        TextView mTextViewProjectInfo = (TextView)findViewById(R.id.TextViewProjectInfo);
        if(mTextViewProjectInfo != null) {
            mTextViewProjectInfo.setText(this.getString(R.string.curProgram));
        }
    }


    private void initDisplayOptions(){

        // Both caches are emptied before the options are built, so images cached on an earlier
        // visit are not reused here.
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
                    // Draws the bitmap with corners rounded by 20, then fades the view in over 100
                    // ms on every display, in addition to the listener's first-time fade.
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        super.display(bitmap, imageAware, loadedFrom);
                        FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 100);
                    }
                })
                .build();
    }

    private void startProjectListTask(){
        // The fragment is looked up by tag so that a recreated activity reuses the one already
        // added instead of adding a second. start(this) then gives it this activity as its
        // listener.
        FileListFragment fileListFragment = (FileListFragment) getFragmentManager()
                .findFragmentByTag("LoadProjectListTask");
        if (fileListFragment == null) {
            fileListFragment = new FileListFragment();
            getFragmentManager().beginTransaction().add(fileListFragment, "LoadProjectListTask")
                    .commit();
        }
        fileListFragment.start(this);

        // This runs from onCreate after super.onCreate, which restores the saved fragments and
        // sets the layout; both lookups are null-checked.
        View layoutProjectManagerLoading = findViewById(R.id.layoutProjectManagerLoading);
        View layoutProjectManagerContent = findViewById(R.id.layoutProjectManagerContent);

        // The loading panel stays visible until onListLoaded hides it.
        if (layoutProjectManagerLoading != null) {
            layoutProjectManagerLoading.setVisibility(View.VISIBLE);
        }
        if (layoutProjectManagerContent != null) {
            layoutProjectManagerContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, since the base class sets the layout there.
        layoutRes = R.layout.layout_project_manage_list;

        initDisplayOptions();

        super.onCreate(savedInstanceState);
        startProjectListTask();

        getActionBar().setTitle(R.string.titleProgramPage);
        noDataTip = this.getString(R.string.ProjectManagerNoListTips);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the layout exists so that the header views can be found.
        updateCurrentProjectInfo();

    }




    @Override
    public void onDestroy() {
        super.onDestroy();

        // The registry list lives in a singleton, so it is emptied here and starts empty for the
        // next load.
        BasicCommonHolder.getInstance().registry.getProjects().clear();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // currentIndex belongs to the base class. It is saved so that onConfirm still refers to the
        // same row after the activity is recreated.
        outState.putBoolean("CurrentProjectIsChanged",projectChanged);
        outState.putInt("CurrentProjectClickIndex",currentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads back the values written in onSaveInstanceState, under the same keys.
        projectChanged = savedInstanceState.getBoolean("CurrentProjectIsChanged");
        currentIndex = savedInstanceState.getInt("CurrentProjectClickIndex");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linearlayoutCurProject:
            {
                Intent intent = new Intent();
                // Returns ProjectManager's project name, the same one shown in the header.
                intent.putExtra("ProjectName",ProjectManager.getInstance().getProjectName());
                setResult(RESULT_OK, intent);
                finish();
            }
            break;

            default:
            {
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public CheckBox findCheckBox(View view) {
        // The selection checkbox is looked up in each row by this id.
        return (CheckBox) view.findViewById(R.id.checkBoxIsSelected);
    }

    @Override
    public int getItemCount() {
        // Counts only the registry entries, which exclude the first loaded item because
        // onListLoaded makes it the current project instead.
        return BasicCommonHolder.getInstance().registry.getProjects().size();
    }

    @Override
    public void onItemSelectionChanged(int position) {

    }

    /**
     * Kept in each row view's tag so that recycled rows skip the findViewById calls.
     */
    static private class ListItemHolder {
        TextView nameView;
        TextView systemNameView;
        ImageView imageView;
        TextView createPersonView;
        TextView createTimeView;
        String imagePath = new  String();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflator) {

        ListItemHolder holder;


        // position indexes the registry list directly, so it must be below getItemCount.
        ProjectRegistry.ProjectInfo projectInfo = BasicCommonHolder.getInstance().registry.getProjects().get(position);
        if (convertView == null) {
            // Inflated without a parent, so the view is not attached here; the list attaches it.
            convertView = inflator.inflate(R.layout.layout_program_list_item2, null);
            holder = new ListItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textProgramName);
            holder.systemNameView = (TextView) convertView.findViewById(R.id.textProgramSystemName);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageProgram);
            holder.createPersonView = (TextView)convertView.findViewById(R.id.texProgramCreatePerson);
            holder.createTimeView = (TextView)convertView.findViewById(R.id.textProgramCreateTime);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        // Each view is null-checked so that a row layout lacking one of these ids still fills the
        // others.
        if ((projectInfo != null) && (holder.nameView != null)) {
            holder.nameView.setText(projectInfo.getName());
        }

        if ((projectInfo != null) && (holder.systemNameView != null)) {
            holder.systemNameView.setText(projectInfo.getVersion());
        }

        if((projectInfo != null) && (projectInfo != null)) {
            // ProjectInfo fields are reused as carriers: timestamp holds the item's image path
            // from onListLoaded, and version, description and path hold the summary, title and
            // sortKey shown below.
            holder.imagePath = projectInfo.getTimestamp();

            // Every bind, including a recycled row, requests the image again; the logo from the
            // options shows until it arrives.
            imageLoader.displayImage("file://"+holder.imagePath, holder.imageView,
                    displayOptions,
                    loadingListener);
        }

        if ((projectInfo != null) && (holder.createPersonView != null)) {
            holder.createPersonView.setText(projectInfo.getDescription());
        }

        if ((projectInfo != null) && (holder.createTimeView != null)) {
            holder.createTimeView.setText(projectInfo.getPath());
        }

        return convertView;
    }


    @Override
    public void onConfirm() {


        // currentIndex must be a valid index into the registry list when this is called.
        ProjectRegistry.ProjectInfo projectInfo = BasicCommonHolder.getInstance().registry.getProjects().get(currentIndex);
        // Only the selected project's name is sent back.
        Intent intent = new Intent();
        intent.putExtra("ProjectName", projectInfo.getName());
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void setMode(int newMode) {
        super.setMode(newMode);
    }

    @Override
    public void onItemProgress(Boolean isFileTask, String displayPath, String shortName, String path, String itemTyp, String summary, String templateName) {

    }

    @Override
    public void onListLoaded(ArrayList<com.garnovex.tasks.FileListFragment.FileItem> list) {

        // A null list returns early, which leaves the loading panel visible and the registry
        // unchanged.
        if(list == null) {
            return;
        }

        // The list is cleared before refilling so that a repeated callback does not duplicate
        // rows.
        BasicCommonHolder.getInstance().registry.getProjects().clear();

        for (int i = 0; i < list.size(); i++) {
            ProjectRegistry.ProjectInfo projectInfo = BasicCommonHolder.getInstance().registry
                    .createProjectInfo();

            // Field pairing: title becomes description, sortKey becomes path, imagePath becomes
            // timestamp, note becomes owner and summary becomes version; createItemView reads them
            // back in this pairing.
            projectInfo.setName(list.get(i).name);
            projectInfo.setDescription(list.get(i).title);
            projectInfo.setPath(list.get(i).sortKey);
            projectInfo.setTimestamp(list.get(i).imagePath);
            projectInfo.setOwner(list.get(i).note);
            projectInfo.setRemark(list.get(i).description);
            projectInfo.setVersion(list.get(i).summary);

            // The first entry is the current project; the rest fill the list.
            if(i == 0) {
                // Example: three items make item 0 the current project and put items 1 and 2 in
                // the list, so getItemCount returns 2. An empty list leaves the current project as
                // it was and the list empty.
                BasicCommonHolder.getInstance().registry.setCurrentProject(projectInfo);
            }else{
                BasicCommonHolder.getInstance().registry.getProjects().add(projectInfo);
            }
        }

        // The rows are redrawn from the new registry contents before the panels swap.
        refreshList();

        setMode(0);

        View layoutProjectManagerLoading = findViewById(R.id.layoutProjectManagerLoading);
        View layoutProjectManagerContent = findViewById(R.id.layoutProjectManagerContent);


        // Reverses startProjectListTask by hiding the loading panel and showing the content.
        if (layoutProjectManagerLoading != null) {
            layoutProjectManagerLoading.setVisibility(View.GONE);
        }
        if (layoutProjectManagerContent != null) {
            layoutProjectManagerContent.setVisibility(View.VISIBLE);
        }

    }
}
