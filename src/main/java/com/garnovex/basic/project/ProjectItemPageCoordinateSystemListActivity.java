/*
 * Lists the coordinate system files (.sys and .er) in the current project's coordinate system
 * folder, and lets the user pick one, open it for editing, add, delete, share or cloud-sync them.
 * The file names live in the shared ProjectCoordinateManager from BasicCommonHolder.
 * reloadCoordinateFiles fills that list, getItemCount and createItemView read it by position, and
 * deleteSelectedFiles and the sync listener change it, so a row position is a position in that
 * name list. The intent extra CoordinateSystemListFlag sets listMode, which decides whether
 * confirming a row returns the file to the caller or opens the add/modify screen. An encrypted
 * file loaded for selection waits in encryptor until the password dialog answers in
 * onInputDialogResult.
 */
package com.garnovex.basic.project;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.could.CloudSync;
import com.garnovex.customtemplete.CustomListviewAdapterActivity;
import com.garnovex.customwidget.InputDialog2;
import com.garnovex.map.ProjectManager;
import com.garnovex.register.RegisterClient2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ProjectItemPageCoordinateSystemListActivity extends CustomListviewAdapterActivity implements InputDialog2.InputListener {
    private ImageView syncImageView;
    Animation animation;
    /**
     * Stays -1 when the intent has no extras, and then openCoordinateSystem does nothing in either
     * mode. A bundle without the key gives 0 from getInt, which is select mode.
     */
    private int listMode = -1; //0为选择坐标系统，1为编辑坐标系统
    /**
     * Positions saved by removeSelected; the sync listener's type 10 event later deletes by these
     * same positions.
     */
    ArrayList<Integer> selectedIndices;
    /**
     * Names reported by CloudSync. createItemView marks a row as on the server when its name
     * matches one of these ignoring case; while this is null, no row matches.
     */
    private ArrayList<String> serverFileNames;
    /**
     * Name of the encrypted file awaiting its password; onInputDialogResult returns it to the
     * caller only when it is non-empty.
     */
    private String pendingFileName = "";
    /**
     * Kept as a field because an encrypted file is loaded here, and the password from the dialog
     * arrives later in onInputDialogResult, which decrypts this same instance.
     */
    private final CoordinateSystemManage encryptor = new CoordinateSystemManage();

    /**
     * Deletes each selected file from the coordinate system folder, then drops the same positions
     * from the shared name list. The names are read before removeNamesAt runs, because removal
     * shifts later names down and the positions would then point at other files. Afterwards it
     * leaves multi-select mode, clears all checks and redraws.
     */
    private void deleteSelectedFiles(LinkedList<String> fileNames) {
        for (int i = 0; i < selectedIndices.size(); ++i) {
            final String item = fileNames.get(selectedIndices.get(i));
            File file = new File(ProjectManager.getInstance().getCoordSysDir(), item);
            FileUtils.deleteRecursively(file);
        }

        BasicCommonHolder.getInstance().getPointManager().removeNamesAt(selectedIndices);

        setMode(0);
        setAllSelected(false);
        refreshList();
    }

    /**
     * Shows the folder relative to the storage root, e.g. root /storage/App and path
     * /storage/App/proj/coord give /proj/coord; replaceAll treats the root as a regular expression
     * and removes every match.
     */
    private String trimRootPath(String fileName) {
        return fileName.replaceAll(AppPreferences.getInstance(this).getSoftwareStorageDirectory(), "");
    }

    /**
     * Acts on a confirmed file name according to listMode; a null or empty name is ignored.
     */
    private void openCoordinateSystem(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }

        // A separate instance for editing, so opening a file for edit never replaces what
        // encryptor holds while a password is pending.
        CoordinateSystemManage manager = new CoordinateSystemManage();

        // 编辑坐标系统
        if (listMode == 1) {
            String pathName = ProjectManager.getInstance().getCoordSysDir() + "/" + name;
            if (!manager.loadFromFile(pathName)) {
                return;
            }
            // Encrypted files are refused for editing; they can only be chosen in select mode
            // after the password dialog.
            if (manager.isEncrypted()) {
                String strTips = getString(R.string.EncryptCoordSystemParameterNoDisposal);
                showToast(strTips);
                return;
            }

            // The parsed parameters go into the shared project state; the editor intent below
            // carries no extras about the file.
            ProjectCoordinateManager.loadProject(name, manager.getCoordinateSystemPar());

            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemAddModifyActivity.class);
            startActivityForResult(intent, ControlDataSourceGlobalUtil.coorSystemRequestCode);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
            return;
        }

        // 选择坐标系统
        if (listMode == 0) {
            String pathName = ProjectManager.getInstance().getCoordSysDir() + "/" + name;
            // A file that fails to load is ignored without a message.
            if (encryptor.loadFromFile(pathName)) {
                if (encryptor.isEncrypted()) {
                    //显示密码窗口
                    pendingFileName = name;
                    // Dialog id 100 is what onInputDialogResult checks to recognise this reply;
                    // the file stays loaded in encryptor until then.
                    InputDialog2 inputDialog = InputDialog2.newInstance(getString(R.string.EncryptCoordSystemParameterPassword), 100, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.EncryptCoordSystemParameterInputPassword));
                    inputDialog.show(getFragmentManager(), "InputAddDialog");
                } else {
                    ProjectCoordinateManager.loadProject(name, encryptor.getCoordinateSystemPar());

                    setResult(RESULT_OK, new Intent());
                    // super.finish skips this class's finish override, so neither the mode check
                    // nor the setSettings(null) reset is applied after loading.
                    super.finish();
                }
            }
        }
    }

    private void setupCloudSync() {
        // Only .sys files are handed to CloudSync; .er files are listed locally but not part of
        // the sync set.
        CloudSync.getInstance((Context) this).setSyncFiles(ProjectManager.getInstance().getCoordSysDir(), ".sys", "2");
        CloudSync.getInstance((Context) this).setSyncMode(0);
        // Event types other than 9, 10, 12, 13 and 14 are ignored. Type 9 resets the selection, 10
        // deletes the files at the positions saved by removeSelected, 12 refreshes only the server
        // names, 13 also rescans the folder, and 14 starts the sync icon animation.
        CloudSync.getInstance((Context) this).setSyncListener(new CloudSync.SyncListener() {
            @Override
            public void onSyncEvent(int type) {
                if (type == 9) {
                    setMode(0);
                    refreshList();
                    setAllSelected(false);
                    return;
                }

                if (type == 10) {
                    final LinkedList<String> list = BasicCommonHolder.getInstance().getPointManager().getNames();
                    deleteSelectedFiles(list);
                    refreshList();
                    return;
                }

                if (type == 12) {
                    serverFileNames = CloudSync.getInstance((Context) null).getServerFileNames();
                    refreshList();
                    return;
                }

                if (type == 13) {
                    reloadCoordinateFiles();
                    serverFileNames = CloudSync.getInstance((Context) null).getServerFileNames();
                    refreshList();
                    return;
                }

                if (type == 14) {
                    if (syncImageView != null) {
                        syncImageView.startAnimation(animation);
                    }
                }
            }

            @Override
            public void onSyncFinished(boolean success) {
                // The animation is cleared only on success; after a failed sync it keeps running.
                if (!success) {
                    return;
                }

                if (syncImageView != null) {
                    syncImageView.clearAnimation();
                }
            }
        });
    }

    /**
     * Rebuilds the shared name list from disk: it is cleared, then .sys names are appended,
     * followed by .er names, in the order listFilesWithSuffix returns them. Row positions are
     * therefore only valid until the next reload.
     */
    private void reloadCoordinateFiles() {
        ProjectCoordinateManager manager = BasicCommonHolder.getInstance().getPointManager();
        manager.clearNames();

        //读取坐标系统文件
        File[] files = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getCoordSysDir(), ".sys");
        for (int i = 0; i < files.length; ++i) {
            manager.addName(files[i].getName());
        }

        //读取.er文件
        File[] files1 = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getCoordSysDir(), ".er");
        for (int i = 0; i < files1.length; ++i) {
            manager.addName(files1[i].getName());
        }
    }

    /**
     * 创建分享Intent，导出文件
     *
     * @return Intent
     */
    private Intent createShareIntent() {
        // Returns null when nothing is selected or no selected file still exists; the share
        // provider is then given a null intent.
        final ArrayList<Integer> selectedIndices = getSelectedPositions();
        if (selectedIndices.size() == 0) {
            return null;
        }

        ProjectCoordinateManager manager = BasicCommonHolder.getInstance().getPointManager();
        ArrayList<Uri> uris = new ArrayList<Uri>();

        for (int i = 0; i < getSelectedPositions().size(); ++i) {
            String name = manager.getNames().get(getSelectedPositions().get(i));
            String pathName = ProjectManager.getInstance().getCoordSysDir() + "/" + name;

            File file = new File(pathName);
            // Names whose file is gone are skipped instead of stopping the loop.
            if (!file.exists()) {
                continue;
            }
            uris.add(Uri.fromFile(file));
        }
        if (uris.size() > 0) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Only the first existing file is attached; onCreateOptionsMenu asks for this intent
            // only when exactly one row is selected.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A wildcard type, so the intent is not limited to apps that claim one particular MIME
            // type.
            shareIntent.setType("*/*");

            return shareIntent;
        } else {
            return null;
        }
    }

    private void startAddCoordinateSystem() {
        // Replaces whatever was last loaded into the shared project with an empty name and the
        // parameters of a new CoordinateSystemManage, then opens the add/modify screen with
        // operation code 4.
        ProjectCoordinateManager.loadProject("", new CoordinateSystemManage().getCoordinateSystemPar());

        Intent intent = new Intent(this, ProjectItemPageCoordinateSystemAddModifyActivity.class);
        intent.putExtra("CurrentOperation", 4);
        startActivityForResult(intent, ControlDataSourceGlobalUtil.coorSystemRequestCode);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    @Override
    public int getItemCount() {
        // Counts the shared name list, which onCreate loads before super.onCreate so the first
        // count already reflects the folder.
        return BasicCommonHolder.getInstance().getPointManager().getNames().size();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        // Recycled rows reuse the views found earlier through the tag instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_selector_item4, null);

            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.textViewMainTitle);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.imageViewFlag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String fileName = BasicCommonHolder.getInstance().getPointManager().getNames().get(position);
        holder.titleText.setText(fileName);

        // With sync on, the flag shows syn_server when the name equals a server name ignoring case
        // (local COORD.sys matches server coord.sys), otherwise syn_local.
        if (AppPreferences.getInstance(this).isUseSyn()) {
            holder.flagImage.setVisibility(View.VISIBLE);
            boolean isFound = false;
            if (serverFileNames != null) {
                for (int i = 0; i < serverFileNames.size(); ++i) {
                    String item = serverFileNames.get(i);
                    if (fileName.compareToIgnoreCase(item) != 0) {
                        continue;
                    }

                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                holder.flagImage.setBackgroundResource(R.drawable.syn_server);
            } else {
                holder.flagImage.setBackgroundResource(R.drawable.syn_local);
            }
        }

        return convertView;
    }

    @Override
    public CheckBox findCheckBox(View view) {
        return (CheckBox) view.findViewById(R.id.checkTemplateIsSelected);
    }

    @Override
    public void onItemSelectionChanged(final int position) {
    }

    @Override
    public void onConfirm() {
        // currentIndex from the base list indexes the same shared name list that the rows are
        // built from.
        String name = BasicCommonHolder.getInstance().getPointManager().getNames().get(currentIndex);
        openCoordinateSystem(name);
    }

    @Override
    protected void removeSelected() {
        // Keeps the positions in the field so a later sync delete event can reuse them; an empty
        // selection does nothing.
        selectedIndices = getSelectedPositions();
        if (selectedIndices.size() <= 0) {
            return;
        }

        final LinkedList<String> fileNames = BasicCommonHolder.getInstance().getPointManager().getNames();
        deleteSelectedFiles(fileNames);
    }

    @Override
    public void onNewFileClicked() {
        startAddCoordinateSystem();
    }

    @Override
    public void finish() {
        // Back while selecting only leaves multi-select mode; a second back clears the shared
        // settings and closes the screen.
        if (mode != 0) {
            setMode(0);
            setAllSelected(false);
            return;
        }

        BasicCommonHolder.getInstance().getPointManager().setSettings(null);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A child that returns no data intent still causes a redraw.
        if (intent == null) {
            refreshList();
            return;
        }

        if (requestCode == ControlDataSourceGlobalUtil.coorSystemRequestCode) {
            Bundle bundle = intent.getExtras();
            // Only when the editor reports the status flag true is the folder rescanned and the
            // server name list fetched again.
            boolean isOK = bundle.getBoolean(ControlDataSourceGlobalUtil.coorSystemBackStatusKey);
            if (isOK) {
                reloadCoordinateFiles();
                serverFileNames = CloudSync.getInstance((Context) this).getServerFileNames();
                refreshList();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the cloud-sync icon is handled here, and only outside multi-select mode.
        if (view.getId() != R.id.imageViewCloudsync) {
            return;
        }
        if (mode != 0) {
            return;
        }

        // Rescans and re-applies the sync file set right before starting, so the sync works on the
        // current folder contents.
        reloadCoordinateFiles();
        CloudSync.getInstance((Context) this).setSyncFiles(ProjectManager.getInstance().getCoordSysDir(), ".sys", "2");
        CloudSync.getInstance((Context) null).startSync(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.noDataTip = getString(R.string.CoordinateNoListTips);
        this.removeTip = getString(R.string.SettingItemCoordinateSystemDialogRemoveTipContent);

        // Loaded before super.onCreate, so getItemCount returns the directory contents from its first
        // call on.
        reloadCoordinateFiles();
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, which selects the choose-and-return
            // behaviour.
            listMode = bundle.getInt("CoordinateSystemListFlag");
        }

        getActionBar().setTitle(R.string.PopupMenuItemCoordinateSystemSetting);

        setTextViewText(R.id.textviewPath, trimRootPath(ProjectManager.getInstance().getCoordSysDir()));
        setTextViewText(R.id.textViewButtonNewFile, getString(R.string.AddNewCoorSys));

        //开启同步云
        setupCloudSync();

        // Redraws once the sync listener is in place, so events after this point update the rows.
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The share action appears only in single-choice mode with an active selection of exactly
        // one row, matching createShareIntent, which attaches one file.
        if (mode != ListView.CHOICE_MODE_SINGLE) {
            return true;
        }
        if (!selectionActive) {
            return true;
        }
        if (getSelectedPositions().size() != 1) {
            return true;
        }

        getMenuInflater().inflate(R.menu.template_title_menu_share, menu);

        final MenuItem menuItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);

        final ShareActionProvider share = (ShareActionProvider) menuItem.getActionProvider();

        share.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);

        share.setShareIntent(createShareIntent());

        return true;
    }

    @Override
    public void onInputDialogResult(int id, String value) {
        // Reacts only to the password dialog opened by openCoordinateSystem (id 100), with a
        // non-empty value, and only while encryptor still holds an encrypted file.
        if (id != 100) {
            return;
        }

        if (value.isEmpty()) {
            return;
        }

        if (!encryptor.isEncrypted()) {
            return;
        }

        String strTips = getString(R.string.EncryptCoordSystemParameterFaile);
        // do/while(false) lets each failed check break out to the single toast at the end with its
        // own message; success returns before it.
        do {
            if (!encryptor.decrypt(value)) {
                strTips = getString(R.string.EncryptCoordSystemParameterPasswordError);
                break;
            }

            // A decrypted file must also pass isUsable for this device's registration pid before
            // it is accepted.
            if (!encryptor.isUsable(RegisterClient2.getInstance(this).getPid())) {
                strTips = getString(R.string.EncryptCoordSystemParameterFaile);
                break;
            }

            // The password is stored in preferences. The caller receives the file name under
            // Encrypt with isEncrypt true instead of loaded parameters, and super.finish skips
            // this class's reset of the shared settings.
            AppPreferences.getInstance(this).setCoordSystemPassword(value);
            if (!pendingFileName.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("isEncrypt", true);
                intent.putExtra("Encrypt", pendingFileName);
                setResult(RESULT_OK, intent);
                super.finish();
            }
            return;
        } while (false);

        showToast(strTips);
    }

    /**
     * Caches one row's title and sync-flag views between recycles.
     */
    private class ViewHolder {
        TextView titleText;
        ImageView flagImage;
    }
}
