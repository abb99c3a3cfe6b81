/*
 * Holds one process-wide record of the open project: its folder, its project-info (.gp) record,
 * its active coordinate-system file and the transform built from it. The constructor creates a
 * fixed tree of shared folders under the software storage directory. createProject and openProject
 * then point projectDataPath at one folder under ProjectData, build or check its subfolders, load
 * the coordinate-system file into the CassLocator singleton and open the survey database. The
 * per-project path getters are only meaningful after that, and project open and close are reported
 * to the registered StartStopTask listener.
 */
package com.garnovex.map;

import android.content.Context;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.draw.LayerManager;
import com.garnovex.location.MapTransform;
import com.garnovex.location.ProjectionFactory;
import com.garnovex.register.RegisterClient2;
import com.garnovex.util.CodeSetConfigStore;
import com.garnovex.util.CommonUtils;
import com.garnovex.util.EpStarConfigStore;
import com.garnovex.util.ProjectConfigStore;

import java.io.File;
import java.util.ArrayList;

public class ProjectManager {
    /**
     * Result codes for createProject, openProject and createProjectData, where 0 means success;
     * openProject also returns NO_ROOTPATH for a missing project folder or a dictionary that fails
     * to load, and DATABASE_EXIST for a .gp file that fails to load.
     */
    public static final int CPROJECTMANAGER_ERROR_SUCCEED = 0;
    public static final int CPROJECTMANAGER_ERROR_NO_ROOTPATH = 1;
    public static final int CPROJECTMANAGER_ERROR_DATABASE_EXIST = 2;
    public static final int CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED = 3;
    public static final int CPROJECTMANAGER_ERROR_OPEN_DATABASE_FAILED = 4;
    public static final int CPROJECTMANAGER_ERROR_SAVE_PROJECT_FAILED = 5;
    public static final int CPROJECTMANAGER_ERROR_CREATE_COORDSYS_FAILED = 6;
    public static final int CPROJECTMANAGER_ERROR_PREPARE_PROJECT_FAILED = 7;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ProjectManager instance = null;
    /**
     * Read only by the constructor, so changing it after the first getInstance call does not move
     * projectRootPath.
     */
    public static String rootDirName = "MapStar";
    String projectRootPath = "";
    /**
     * Folder of the current project, empty until createProject or openProject sets it; before that
     * the per-project getters return paths such as "/Data".
     */
    String projectDataPath = "";
    String projectName = "";
    private com.garnovex.southcxxlib.dicsvg.DicDocument dicSvgDocument = new com.garnovex.southcxxlib.dicsvg.DicDocument();
    /**
     * Replaced by refreshCoordTransform each time a coordinate system is loaded; getCoordTransform
     * creates a default one only if none exists yet.
     */
    CoordTransform coordTransform = null;
    /**
     * Set true only at the end of a successful createProject or openProject, and cleared by
     * resetProjectState.
     */
    private boolean projectOpen = false;
    private com.garnovex.southcxxlib.utility.ProjectInfo projectInfo = new com.garnovex.southcxxlib.utility.ProjectInfo();

    private StartStopTask listener = null;

    /**
     * Creates the root folder and each shared subfolder if missing; mkdir results are ignored, so
     * a failure only shows later, for example as NO_ROOTPATH from createProject when ProjectData
     * is absent.
     */
    private ProjectManager() {
        String softData = AppPreferences.getInstance(null).getSoftwareStorageDirectory();
        File softDataDir = new File(softData);
        File rootPath = new File(softDataDir, rootDirName);
        if (!rootPath.exists()) {
            // mkdir creates a single level, so the software storage directory itself must already
            // exist for this to succeed.
            rootPath.mkdir();
        }
        projectRootPath = rootPath.getPath();
        File projectDataPath = new File(rootPath, "ProjectData");
        if (!projectDataPath.exists()) {
            projectDataPath.mkdir();
        }
        File dicPath = new File(rootPath, "Dic");
        if (!dicPath.exists()) {
            dicPath.mkdir();
        }
        File mapPath = new File(rootPath, "Map");
        if (!mapPath.exists()) {
            mapPath.mkdir();
        }
        File trackPath = new File(rootPath, "Track");
        if (!trackPath.exists()) {
            trackPath.mkdir();
        }
        File coordSysPath = new File(rootPath, "CoordSys");
        if (!coordSysPath.exists()) {
            coordSysPath.mkdir();
        }
        File exportPath = new File(rootPath, "Export");
        if (!exportPath.exists()) {
            exportPath.mkdir();
        }
        File inputPath = new File(rootPath, "Input");
        if (!inputPath.exists()) {
            inputPath.mkdir();
        }
        File configPath = new File(rootPath, "Config");
        if (!configPath.exists()) {
            configPath.mkdir();
        }

        File stakeoutDataPath = new File(rootPath, "Stakeout");
        if (!stakeoutDataPath.exists()) {
            stakeoutDataPath.mkdir();
        }

        File roadDataPath = new File(rootPath, "Road");
        if (!roadDataPath.exists()) {
            roadDataPath.mkdir();
        }

        File EPLineDataPath = new File(rootPath, "EPLine");
        if (!EPLineDataPath.exists()) {
            EPLineDataPath.mkdir();
        }

        File tempDataPath = new File(rootPath, "Temp");
        if (!tempDataPath.exists()) {
            tempDataPath.mkdir();
        }

        File installationDataPath = new File(rootPath, "installation");
        if (!installationDataPath.exists()) {
            installationDataPath.mkdir();
        }
    }

    /**
     * The first call runs the constructor and its folder creation; the lock is taken only while
     * the instance is still null.
     */
    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the named file from the project folder into CassLocator, verifying it only if it is
     * not already verified, and returns false on a non-zero verify code. On success it activates
     * the locator, rebuilds the transform, records the file name in the .gp file and stores the
     * project and coordinate-system names as the last used ones in preferences.
     */
    private boolean prepareProject(String coordName) {
        CassLocator cassLocator = CassLocator.getInstance();
        // An empty name loads nothing and still returns true.
        if (!coordName.isEmpty()) {
            cassLocator.init();
            cassLocator.loadFile(getCurrentProjectPath() + "/" + coordName);
            if (!cassLocator.isVerified()) {
                int nErrorCode = 0;
                nErrorCode = cassLocator.verify(AppPreferences.getInstance(null).getCoordSystemPassword(), RegisterClient2.getInstance(null).getPid());
                if (nErrorCode != 0) {
                    return false;
                }
            }

            cassLocator.setActive(true);
            refreshCoordTransform();
            projectInfo.setCoordSysFileName(coordName);
            // Writes <projectName>.gp inside the project folder, so projectName and
            // projectDataPath must already point at the new project, as createProject arranges
            // before calling this.
            projectInfo.save(getCurrentProjectPath() + "/" + projectName + ".gp");
            AppPreferences.getInstance(null).setLastProjectName(projectName);
            AppPreferences.getInstance(null).setLastCoordSystemName(coordName);
        }
        return true;
    }

    public String getProjectName() {
        return projectName;
    }

    public com.garnovex.southcxxlib.dicsvg.DicDocument getDicSvgDocument() {
        return dicSvgDocument;
    }

    public CoordTransform getCoordTransform() {
        if (coordTransform == null) {
            coordTransform = new CoordTransform();
        }
        return coordTransform;
    }

    public String getProjectDescription() {
        return projectInfo.getDescription();
    }

    public String getProjectRemark() {
        return projectInfo.getRemark();
    }

    /**
     * Returns the coordinate-system file name recorded in the project info; the switch methods
     * compare against it to decide whether the .gp file must be rewritten.
     */
    public String getDicFileName() {
        return projectInfo.getCoordSysFileName();
    }

    /**
     * Checks the ProjectData root, refuses an existing name, closes the current project, then
     * creates the project folder and seven subfolders. It next installs a coordinate system,
     * either from a template project or from the shared CGCS2000.sys, opens the survey database
     * and saves the .gp file. Most failures delete the whole project folder before returning their
     * code.
     */
    public int createProject(Context context, String projectName, String sourceProjectName, String description, String remark, boolean useEngineerTemplate) {
        // check project data root dir
        int errorCode = CPROJECTMANAGER_ERROR_SUCCEED;
        File fileWrap = new File(getProjectDataDir());
        if (!fileWrap.exists() || !fileWrap.isDirectory()) {
            errorCode = CPROJECTMANAGER_ERROR_NO_ROOTPATH;
            return errorCode;
        }

        File projectPath = new File(fileWrap, projectName);
        if (projectPath.exists()) {
            errorCode = CPROJECTMANAGER_ERROR_DATABASE_EXIST;
            return errorCode;
        }

        // Runs before the fields below are overwritten, so a listener's onStop still sees the old
        // project's paths.
        resetProjectState();
        // From here the getters resolve inside the new folder; a later failure leaves these fields
        // pointing at the deleted folder with projectOpen false.
        projectDataPath = projectPath.getPath();
        this.projectName = projectName;
        projectInfo.setCreateTime(CommonUtils.currentTimeFormatted("yyyy-MM-dd HH:mm:ss"));
        projectInfo.setDescription(description);
        projectInfo.setRemark(remark);
        // mkdir can fail here even though the name did not exist, for example when the storage is
        // not writable.
        if (!projectPath.mkdir()) {
            projectPath.delete();
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        // Each subfolder is created in turn, and a failure removes the project folder together
        // with any subfolders already made.
        fileWrap = new File(getDataDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        fileWrap = new File(getBackupDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        fileWrap = new File(getLogDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        fileWrap = new File(getImageDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        fileWrap = new File(getSurveyDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        fileWrap = new File(getProjectConfigDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }
        fileWrap = new File(getControlResultDir());
        if (!fileWrap.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        //prepare coordsys

        if (useEngineerTemplate) {
            // The template's single .sys file is preferred; zero or several .sys files fall
            // through to the .er search, which also needs exactly one. Example: a source holding
            // A.sys and B.sys but no .er file returns CREATE_COORDSYS_FAILED.
            String sourceProjectPath = getProjectDataDir()+"/"+sourceProjectName;
            String[] sysFile = FileUtils.listFileNamesWithSuffix(sourceProjectPath,".sys");
            if(sysFile != null && sysFile.length ==1)
            {
                 FileUtils.copyFile(sourceProjectPath+"/"+sysFile[0], projectDataPath+"/"+sysFile[0]);
                 // The template branch reports PREPARE_PROJECT_FAILED, while the default branch
                 // below reports CREATE_COORDSYS_FAILED for the same prepareProject failure.
                 if (!prepareProject(sysFile[0])) {
                        FileUtils.deleteRecursively(projectPath);
                        errorCode = CPROJECTMANAGER_ERROR_PREPARE_PROJECT_FAILED;
                        return errorCode;
                 }
            }
            else
            {
                String[] emaFile = FileUtils.listFileNamesWithSuffix(sourceProjectPath,".er");
                if (emaFile == null || emaFile.length != 1) {
                    FileUtils.deleteRecursively(projectPath);
                    errorCode = CPROJECTMANAGER_ERROR_CREATE_COORDSYS_FAILED;
                    return errorCode;
                }
                FileUtils.copyFile(sourceProjectPath + "/" + emaFile[0], projectDataPath + "/" + emaFile[0]);
                if (!prepareProject(emaFile[0])) {
                    FileUtils.deleteRecursively(projectPath);
                    errorCode = CPROJECTMANAGER_ERROR_PREPARE_PROJECT_FAILED;
                    return errorCode;
                }
            }

            String projectConfigPath = projectDataPath + "/Config/ProjectConfig.xml";
            // The template's ProjectConfig.xml goes into the Config subfolder created above;
            // nothing in this method loads it.
            FileUtils.copyFile(sourceProjectPath + "/Config/ProjectConfig.xml", projectConfigPath);
        } else {
            // Without a template, the project gets a copy of CGCS2000.sys from the shared CoordSys
            // folder.
            String coordSysFile = getCoordSysDir() + "/" + "CGCS2000.sys";
            fileWrap = new File(coordSysFile);
            if (fileWrap.exists()) {
                FileUtils.copyFile(coordSysFile, getCurrentProjectPath() + "/CGCS2000.sys");
                if (!prepareProject("CGCS2000.sys")) {
                    FileUtils.deleteRecursively(projectPath);
                    errorCode = CPROJECTMANAGER_ERROR_CREATE_COORDSYS_FAILED;
                    return errorCode;
                }
            } else {
                // copy from assets
                FileUtils.copyAssetDirectory(context.getAssets(), "CoordSys", ProjectManager.getInstance().getCoordSysDir());
                FileUtils.copyFile(coordSysFile, getCurrentProjectPath() + "/CGCS2000.sys");
                if (!prepareProject("CGCS2000.sys")) {
                    FileUtils.deleteRecursively(projectPath);
                    errorCode = CPROJECTMANAGER_ERROR_CREATE_COORDSYS_FAILED;
                    return errorCode;
                }
            }
        }

        // Unlike the earlier failures, this one returns without deleting the project folder or the
        // .gp file that prepareProject wrote.
        int openResult = SurveyDataManager.getInstance(null).openDatabase(getSurveyDir(), this.projectName);
        if (openResult != 0) {
            errorCode = CPROJECTMANAGER_ERROR_OPEN_DATABASE_FAILED;
            return errorCode;
        }

        // save project information
        projectInfo.setDicFileName("egstar.gdd");
        projectInfo.setSvgFileName(this.projectName + ".svg");
        if (!projectInfo.save(getCurrentProjectPath() + "/" + this.projectName + ".gp")) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_SAVE_PROJECT_FAILED;
            return errorCode;
        }

        // Layers are cleared only when a listener is registered, just before it is told the
        // project started.
        if (listener != null) {
            LayerManager.getInstance().clearLayers();
            listener.onStart();
        }
        projectOpen = true;
        return errorCode;
    }

    /**
     * Closes the current project, checks the folder, ensures <projectName>.gp exists and loads it.
     * It then applies the config stores, loads the recorded coordinate system, recreates missing
     * subfolders and opens the database. Finally it starts background imports for pending SVG
     * files.
     */
    public int openProject(String projectName) {
        int errorCode = CPROJECTMANAGER_ERROR_NO_ROOTPATH;
        File fileWrap = new File(getProjectDataDir());
        if (!fileWrap.exists() || !fileWrap.isDirectory()) {
            return errorCode;
        }

        // Runs before the folder is checked, so even a failed open leaves the previous project
        // closed and projectDataPath pointing at the requested folder.
        resetProjectState();
        errorCode = CPROJECTMANAGER_ERROR_SUCCEED;
        File projectPath = new File(fileWrap, projectName);
        projectDataPath = projectPath.getPath();
        if (!projectPath.exists() || !projectPath.isDirectory()) {
            errorCode = CPROJECTMANAGER_ERROR_NO_ROOTPATH;
            return errorCode;
        }
        // a project file under another name is copied to <projectName>.gp
        File[] files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".gp");
        // The name comparison ignores case. Example: folder Site1 whose first listed .gp file is
        // old.gp gets a copy named Site1.gp, while SITE1.gp is accepted as it is.
        if (files != null && files.length >= 1) {
            if (files[0].getName().compareToIgnoreCase(projectName + ".gp") != 0) {
                FileUtils.copyFile(getCurrentProjectPath() + "/" + files[0].getName(), getCurrentProjectPath() + "/" + projectName + ".gp");
            }
        }
        // On failure projectName still holds the previous value although projectDataPath already
        // points at the requested folder.
        if (!projectInfo.load(getCurrentProjectPath() + "/" + projectName + ".gp")) {
            errorCode = CPROJECTMANAGER_ERROR_DATABASE_EXIST;
            return errorCode;
        }

        this.projectName = projectName;
        String coordFileName = projectInfo.getCoordSysFileName();
        // The config stores are loaded after projectDataPath is set and before the coordinate
        // system is switched.
        ProjectConfigStore.getInstance().loadAndApply();

        EpStarConfigStore.getInstance().loadAndApply();

        CodeSetConfigStore.getInstance().load();

        // overWrite false loads the recorded file already in the project folder without copying; a
        // verify failure does not stop the open here, unlike in prepareProject.
        switchProject(coordFileName, false);

        // Missing subfolders are recreated, so a project folder that lacks some of them still
        // opens with the full set.
        File backupPath = new File(getBackupDir());
        if (!backupPath.exists()) {
            backupPath.mkdir();
        }

        backupPath = new File(getLogDir());
        if (!backupPath.exists()) {
            backupPath.mkdir();
        }

        backupPath = new File(getImageDir());
        if (!backupPath.exists()) {
            backupPath.mkdir();
        }

        backupPath = new File(getSurveyDir());
        if (!backupPath.exists()) {
            backupPath.mkdir();
        }

        backupPath = new File(getProjectConfigDir());
        if (!backupPath.mkdir()) {
            backupPath.mkdir();
        }
        backupPath = new File(getControlResultDir());
        backupPath.mkdir();

        // The database open result is ignored, so errorCode stays SUCCEED.
        SurveyDataManager.getInstance(null).openDatabase(getSurveyDir(), this.projectName);

        if (listener != null) {
            listener.onStart();
        }

        // Set before the import threads start and before the dictionary check below, so a
        // dictionary failure returns NO_ROOTPATH with the project already marked open and the
        // listener already started.
        projectOpen = true;
        // The import thread moves SurveyPoint.svg to Backup when done, so a later open does not
        // import it again.
        backupPath = new File(getSurveyDir(), "SurveyPoint.svg");
        if (backupPath.exists()) {
            new SurveyPointLoadThread().start();
        }

        backupPath = new File(getDataDir(), projectInfo.getSvgFileName());
        if (!projectInfo.getSvgFileName().isEmpty() && backupPath.exists()) {
            String dicFileName = "";
            // The dictionary is the first .gdd file found in the project folder; with none,
            // dicFileName stays empty and the path passed to load ends in "/".
            files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".gdd");
            if (files != null && files.length >= 1) {
                dicFileName = files[0].getName();
            }

            if (!dicSvgDocument.load(getCurrentProjectPath() + "/" + dicFileName)) {
                errorCode = CPROJECTMANAGER_ERROR_NO_ROOTPATH;
                return errorCode;
            }
            // The dictionary name is stored as found in the project folder.
            projectInfo.setDicFileName(dicFileName);
            // Starts without waiting, so openProject returns while the records are still being
            // imported.
            new DicLoadThread().start();
        }

        return errorCode;
    }

    /**
     * Builds a new project folder with its subfolders and a .gp file without changing the open
     * project's fields. The coordinate-system file is copied from Temp/<newFileName>, and date is
     * stored as the create time exactly as given.
     */
    public int createProjectData(String filename, String newFileName, String date, String description, String remark) {
        int errorCode = CPROJECTMANAGER_ERROR_NO_ROOTPATH;
        com.garnovex.southcxxlib.utility.ProjectInfo tempProjectInfo = new com.garnovex.southcxxlib.utility.ProjectInfo();
        // Same path as getProjectDataDir.
        File fileWrap = new File(projectRootPath + "/ProjectData");
        if (!fileWrap.exists() || !fileWrap.isDirectory()) {
            return errorCode;
        }

        File projectPath = new File(fileWrap, filename);
        if (projectPath.exists()) {
            errorCode = CPROJECTMANAGER_ERROR_DATABASE_EXIST;
            return errorCode;
        }

        tempProjectInfo.setCreateTime(date);
        tempProjectInfo.setDescription(description);
        tempProjectInfo.setRemark(remark);

        if (!projectPath.mkdir()) {
            projectPath.delete();
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        // Recorded before the file is copied; the copy result is not checked.
        tempProjectInfo.setCoordSysFileName(newFileName);
        // create project sub directories
        String projectDataPath = projectPath.getPath();
        File dataPath = new File(projectDataPath + "/Data");
        if (!dataPath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        File backupPath = new File(projectDataPath + "/Backup");
        if (!backupPath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;

            return errorCode;
        }

        File logPath = new File(projectDataPath + "/Log");
        if (!logPath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;

            return errorCode;
        }

        File imagePath = new File(projectDataPath + "/Image");
        if (!imagePath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        File surveyPath = new File(projectDataPath + "/Survey");
        if (!surveyPath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;

            return errorCode;
        }

        File configPath = new File(projectDataPath + "/Config");
        if (!configPath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        File controlResultPath = new File(projectDataPath + "/ControlResult");
        if (!controlResultPath.mkdir()) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_CREATE_DIR_FAILED;
            return errorCode;
        }

        File[] files = FileUtils.listFilesWithSuffix(projectPath.getPath(), ".sys");
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                FileUtils.deleteRecursively(files[i]);
            }
        }

        // The source is the shared Temp folder, so the caller must have placed newFileName there
        // first.
        String sourceFileName = getTempDir() + "/" + newFileName;
        FileUtils.copyFile(sourceFileName, projectPath.getPath() + "/" + newFileName);

        errorCode = CPROJECTMANAGER_ERROR_SUCCEED;
        // getSurveyDir and this.projectName refer to the currently open project, not the folder
        // created here.
        int openResult = SurveyDataManager.getInstance(null).openDatabase(getSurveyDir(), this.projectName);
        if (openResult != 0) {
            errorCode = CPROJECTMANAGER_ERROR_OPEN_DATABASE_FAILED;
            return errorCode;
        }

        // save project information
        tempProjectInfo.setDicFileName("egstar.gdd");
        tempProjectInfo.setSvgFileName(filename + ".svg");
        // The .gp file is named after filename, matching the folder name, which openProject
        // expects.
        if(!tempProjectInfo.save(projectPath.getPath()+"/"+filename+".gp")) {
            FileUtils.deleteRecursively(projectPath);
            errorCode = CPROJECTMANAGER_ERROR_SAVE_PROJECT_FAILED;
            return errorCode;
        }
        return errorCode;
    }

    public void setListener(StartStopTask listener) {
        this.listener = listener;
    }

    /**
     * With overWrite, every .sys and .er file in the current project is deleted and fileName,
     * which can be any path, is copied in under coordSysName. Then the file is loaded, verified
     * only if needed with the result ignored, and activated. The .gp file is rewritten only when
     * the name differs from the recorded one.
     */
    public void importAndSwitchProject(String fileName, String coordSysName, boolean overWrite) {
        CassLocator cassLocator = CassLocator.getInstance();
        if (overWrite) {
            File[] files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".sys");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    FileUtils.deleteRecursively(files[i]);
                }
            }

            files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".er");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    FileUtils.deleteRecursively(files[i]);
                }
            }

            FileUtils.copyFile(fileName, getCurrentProjectPath() + "/" + coordSysName);
        }

        cassLocator.init();
        cassLocator.loadFile(getCurrentProjectPath() + "/" + coordSysName);
        if (!cassLocator.isVerified()) {
            cassLocator.verify(AppPreferences.getInstance(null).getCoordSystemPassword(), RegisterClient2.getInstance(null).getPid());
        }

        cassLocator.setActive(true);
        refreshCoordTransform();

        // compareTo is case-sensitive. Example: re-importing under the recorded name leaves the
        // .gp file untouched.
        if (coordSysName.compareTo(getDicFileName()) != 0) {
            projectInfo.setCoordSysFileName(coordSysName);
            projectInfo.save(getCurrentProjectPath() + "/" + projectName + ".gp");
        }
    }

    /**
     * Like importAndSwitchProject, but the source is the shared CoordSys folder.
     */
    public void switchProject(String coordSysName, boolean overWrite) {
        CassLocator cassLocator = CassLocator.getInstance();
        if (overWrite) {
            File[] files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".sys");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    FileUtils.deleteRecursively(files[i]);
                }
            }

            // .sys files are always removed under overWrite, but .er files only when the named
            // file exists in CoordSys. Example: if CoordSys/X.sys is absent, the project keeps its
            // .er files and the copy is still attempted.
            if (new File(getCoordSysDir() + "/" + coordSysName).exists()) {
                files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".er");
                if (files != null) {
                    for (File f : files) {
                        FileUtils.deleteRecursively(f);
                    }
                }
            }

            FileUtils.copyFile(getCoordSysDir() + "/" + coordSysName, getCurrentProjectPath() + "/" + coordSysName);
        }

        cassLocator.init();
        cassLocator.loadFile(getCurrentProjectPath() + "/" + coordSysName);
        if (!cassLocator.isVerified()) {
            cassLocator.verify(AppPreferences.getInstance(null).getCoordSystemPassword(), RegisterClient2.getInstance(null).getPid());
        }

        cassLocator.setActive(true);
        refreshCoordTransform();

        if (coordSysName.compareTo(getDicFileName()) != 0) {
            projectInfo.setCoordSysFileName(coordSysName);
            projectInfo.save(getCurrentProjectPath() + "/" + projectName + ".gp");
        }
    }

    /**
     * Only asks SurveyDataManager to rebuild its layer; nothing is closed here.
     */
    public void releaseDatabase() {
        SurveyDataManager.getInstance(null).rebuildLayer();
    }

    /**
     * The source is Temp/<databaseName>, and only .sys files are removed first. cassLocator.init
     * runs only under overWrite, unlike the other switch methods.
     */
    public void restoreProject(String databaseName, boolean overWrite) {
        CassLocator cassLocator = CassLocator.getInstance();
        if (overWrite) {
            File[] files = FileUtils.listFilesWithSuffix(getCurrentProjectPath(), ".sys");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    FileUtils.deleteRecursively(files[i]);
                }
            }
            FileUtils.copyFile(getTempDir() + "/" + databaseName, getCurrentProjectPath() + "/" + databaseName);
            cassLocator.init();
        }

        cassLocator.loadFile(getCurrentProjectPath() + "/" + databaseName);
        if (!cassLocator.isVerified()) {
            cassLocator.verify(AppPreferences.getInstance(null).getCoordSystemPassword(), RegisterClient2.getInstance(null).getPid());
        }

        cassLocator.setActive(true);
        refreshCoordTransform();

        if (databaseName.compareTo(getDicFileName()) != 0) {
            projectInfo.setCoordSysFileName(databaseName);
            projectInfo.save(getCurrentProjectPath() + "/" + projectName + ".gp");
        }
    }

    /**
     * Fires onStop once per open project; repeated calls while closed do nothing.
     */
    public void resetProjectState() {
        if (projectOpen) {
            projectOpen = false;
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public boolean isProjectOpen() {
        return projectOpen;
    }

    /**
     * The X scale is read before the projection is rebuilt and written back after, so the map
     * keeps that scale across a coordinate-system change.
     */
    public void refreshCoordTransform() {
        CoordinateSystemParameter csp = CassLocator.getInstance().getCoordinateSystemPar();
        double mapScale = MapTransform.getInstance().getScaleX();
        coordTransform = ProjectionFactory.createProjection(csp);

        MapTransform.getInstance().setScale(mapScale);
    }

    /**
     * Loads the project's recorded coordinate-system file again, after its encrypted parameters
     * were cleared.
     */
    public void reloadCoordinateSystem() {
        switchProject(getDicFileName(), false);
    }

    public String getRootPath() {
        return projectRootPath;
    }

    /**
     * The shared folder getters derive from projectRootPath, which is fixed once the constructor
     * runs.
     */
    public String getProjectDataDir() {
        return projectRootPath + "/ProjectData";
    }

    public String getDicDir() {
        return projectRootPath + "/Dic";
    }

    public String getMapDir() {
        return projectRootPath + "/Map";
    }

    public String getCoordSysDir() {
        return projectRootPath + "/CoordSys";
    }

    public String getExportDir() {
        return projectRootPath + "/Export";
    }

    public String getInputDir() {
        return projectRootPath + "/Input";
    }

    public String getConfigDir() {
        return projectRootPath + "/Config";
    }

    public String getStakeoutDir() {
        return projectRootPath + "/Stakeout";
    }

    public String getRoadDir() {
        return projectRootPath + "/Road";
    }

    public String getEPLineDir() {
        return projectRootPath + "/EPLine";
    }

    public String getTempDir() {
        return projectRootPath + "/Temp";
    }

    public String getInstallationDir() {
        return projectRootPath + "/installation";
    }

    /**
     * The per-project getters derive from projectDataPath and change with each createProject or
     * openProject.
     */
    public String getCurrentProjectPath() {
        return projectDataPath;
    }

    public String getDataDir() {
        return projectDataPath + "/Data";
    }

    public String getBackupDir() {
        return projectDataPath + "/Backup";
    }

    public String getLogDir() {
        return projectDataPath + "/Log";
    }

    public String getImageDir() {
        return projectDataPath + "/Image";
    }

    public String getSurveyDir() {
        return projectDataPath + "/Survey";
    }

    public String getProjectConfigDir() {
        return projectDataPath + "/Config";
    }

    public String getControlResultDir() {
        return projectDataPath + "/ControlResult";
    }

    // imports the survey points of SurveyPoint.svg into the database, then moves the SVG files to Backup
    class SurveyPointLoadThread extends Thread {
        @Override
        public void run() {
            // loadSvg resets SurveyPointManager first, and it would create an empty file if
            // SurveyPoint.svg had vanished since openProject checked it.
            SurveyPointManager.getInstance().loadSvg(getSurveyDir() + "/SurveyPoint.svg");
            com.garnovex.southcxxlib.dicsvg.SvgDocument svgDocument = SurveyPointManager.getInstance().getSvgDocument();
            if (svgDocument != null) {
                // Only records of layer index 0 are read.
                int surveyCount = svgDocument.getRecordCount(0);
                for (int i = 0; i < surveyCount; i++) {
                    // Invalid records are skipped; a valid record without a point index (negative
                    // nPtIdx) is still inserted, with a default CoordinateData.
                    if (svgDocument.isRecordValid(0, i, 0)) {
                        svgDocument.moveToRecord(0, i);
                        com.garnovex.southcxxlib.dicsvg.CoordinateData coordinateData = new com.garnovex.southcxxlib.dicsvg.CoordinateData();
                        int nPtIdx = svgDocument.getPointIndex(0, i);
                        if (nPtIdx >= 0)
                            svgDocument.getCoordinate(nPtIdx, coordinateData);
                        ArrayList<String> propertyList = new ArrayList<String>();
                        propertyList.add(svgDocument.getPropertyValue((short) 0));
                        propertyList.add(svgDocument.getPropertyValue((short) 1));

                        SurveyDataManager.getInstance(null).insertSurvey(coordinateData, propertyList);
                    }
                }

                // The document is closed before its three files are copied to Backup and deleted.
                svgDocument.close();
                File svgPath = new File(getSurveyDir(), "SurveyPoint.svg");
                File svrPath = new File(getSurveyDir(), "SurveyPoint.svr");
                File svfPath = new File(getSurveyDir(), "SurveyPoint0.svf");

                File bakSvgPath = new File(getBackupDir(), "SurveyPoint.svg");
                File bakSvrPath = new File(getBackupDir(), "SurveyPoint.svr");
                File bakSvfPath = new File(getBackupDir(), "SurveyPoint0.svf");
                FileUtils.copyFile(svgPath, bakSvgPath);
                FileUtils.copyFile(svrPath, bakSvrPath);
                FileUtils.copyFile(svfPath, bakSvfPath);

                svgPath.delete();
                svrPath.delete();
                svfPath.delete();
            }
        }
    }

    // imports the records of the project's SVG file into the database, then moves the SVG files to Backup
    class DicLoadThread extends Thread {
        @Override
        public void run() {
            // The name comes from the .gp file as loaded by openProject.
            SvgLoader.getInstance().loadSvg(projectInfo.getSvgFileName());
            com.garnovex.southcxxlib.dicsvg.SvgDocument svgDocument = SvgLoader.getInstance().getSvgDocument();
            if (svgDocument != null) {
                int surveyCount = svgDocument.getRecordCount(0);
                for (int i = 0; i < surveyCount; i++) {
                    if (svgDocument.isRecordValid(0, i, 0)) {
                        svgDocument.moveToRecord(0, i);
                        com.garnovex.southcxxlib.dicsvg.CoordinateData coordinateData = new com.garnovex.southcxxlib.dicsvg.CoordinateData();
                        int nPtIdx = svgDocument.getPointIndex(0, i);
                        if (nPtIdx >= 0)
                            svgDocument.getCoordinate(nPtIdx, coordinateData);
                        ArrayList<String> propertyList = new ArrayList<String>();
                        propertyList.add(svgDocument.getPropertyValue((short) 0));
                        // Takes property 0 plus two more: with exactly 3 properties the indices
                        // are 0, 1, 2; otherwise they are 0, 2, 3. Example: a record with 4
                        // properties skips index 1.
                        short nPropertyIndex = 1;
                        if (svgDocument.getPropertyCount(0) != 3)
                            nPropertyIndex++;

                        propertyList.add(svgDocument.getPropertyValue((short) nPropertyIndex));
                        nPropertyIndex++;
                        propertyList.add(svgDocument.getPropertyValue((short) nPropertyIndex));

                        coordinateData.setType((short)43);

                        SurveyDataManager.getInstance(null).insertSurvey(coordinateData, propertyList);
                    }
                }

                svgDocument.close();

                // The files moved to Backup are named after projectName, not after the SVG name
                // that was loaded, so the two must match for the move to take effect.
                File svgPath = new File(getDataDir(), projectName + ".svg");
                File svrPath = new File(getDataDir(), projectName + ".svr");
                File svfPath = new File(getDataDir(), projectName + "0.svf");

                File bakSvgPath = new File(getBackupDir(), projectName + ".svg");
                File bakSvrPath = new File(getBackupDir(), projectName + ".svr");
                File bakSvfPath = new File(getBackupDir(), projectName + "0.svf");
                FileUtils.copyFile(svgPath, bakSvgPath);
                FileUtils.copyFile(svrPath, bakSvrPath);
                FileUtils.copyFile(svfPath, bakSvfPath);

                svgPath.delete();
                svrPath.delete();
                svfPath.delete();
            }
        }
    }
}
