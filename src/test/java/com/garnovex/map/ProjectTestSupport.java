package com.garnovex.map;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.util.CodeSetConfigStore;
import com.garnovex.util.EpStarConfigStore;
import com.garnovex.util.ProjectConfigStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Gives each test its own data root: the storage directory preference points at a new folder and
 * the singletons that cache paths or project state are dropped, as at a fresh start.
 */
public class ProjectTestSupport {
    public static File newDataRoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's storage is mounted; the survey database lives on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Files.createTempDirectory("mapstar").toFile();
        reset(AppPreferences.class, ProjectManager.class, SurveyDataManager.class, ProjectConfigStore.class,
                EpStarConfigStore.class, CodeSetConfigStore.class, CassLocator.class, SurveyPointManager.class,
                BorderManager.class);
        app.getSharedPreferences("Perference", 0).edit().clear()
                .putString("Config_SoftwareStorageDirectory", storage.getPath()).commit();
        AppPreferences.getInstance(app);
        SurveyDataManager.getInstance(app);
        return new File(storage, ProjectManager.rootDirName);
    }

    /** Creates and opens a project as the main screen does: create, then build the point layer. */
    public static void openNewProject(String name) {
        int result = ProjectManager.getInstance().createProject(RuntimeEnvironment.getApplication(), name, "", "", "", false);
        if (result != ProjectManager.CPROJECTMANAGER_ERROR_SUCCEED)
            throw new IllegalStateException("createProject " + name + ": " + result);
        ProjectManager.getInstance().releaseDatabase();
    }

    public static File write(File file, String text, String charset) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            w.write(text);
        }
        return file;
    }

    public static String read(File file, String charset) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    private static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The text a screen's TextView (or EditText) shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
