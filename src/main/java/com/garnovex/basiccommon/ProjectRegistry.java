/*
 * Keeps a list of ProjectInfo records and a current project, and tells LifecycleCallback listeners
 * about changes. Setting a current project calls onStart on each listener, and removing projects
 * calls onEnd. Both notifications skip null listeners and then drop them from the list. The
 * project list is made on first use by getProjects.
 */
package com.garnovex.basiccommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

// 项目注册
public class ProjectRegistry {
    // 当前项目状态
    private ProjectInfo currentProject = null; // 当前项目
    /**
     * Made on first use by getProjects, so reach it through that method.
     */
    private LinkedList<ProjectInfo> projects;// 项目列表

    // 项目信息类
    public class ProjectInfo {
        /**
         * The getters with null checks store an empty string in place of null, so they never
         * return null.
         */
        private String name = null;
        private String description = null;
        private String path = null;
        private String remark = "";
        private String owner = null;
        private String version = null;
        private String timestamp;

        public ProjectInfo() {
            super();
        }

        public String getName() {
            if (name == null) {
                name = new String();
            }
            return name;
        }

        public void setName(String name) {
            // A null name is ignored and the earlier value is kept.
            if (name == null) {
                return;
            }
            this.name = name;
        }

        public String getDescription() {
            if (description == null) {
                description = new String();
            }
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPath() {
            if (path == null) {
                path = new String();
            }
            return path;
        }

        public void setPath(String path) {
            // path is set to the argument in every case, null included. getPath later turns a null
            // into an empty string.
            if (this.path == null) {
                this.path = new String();
            }
            this.path = path;
        }

        public String getVersion() {
            if (version == null) {
                version = new String();
            }
            return version;
        }

        public void setVersion(String ver) {
            // version ends up as ver even when ver is null. getVersion then gives an empty string.
            if (version == null) {
                version = new String();
            }
            version = ver;
        }

        public void setRemark(String remarks) {
            remark = remarks;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getTimestamp() {
            if (timestamp == null) {
                timestamp = new String();
            }
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    // 创建实例
    public ProjectInfo createProjectInfo() {
        // ProjectInfo is an inner class, so instances come from a registry.
        return new ProjectInfo();
    }

    // 监听器
    private LinkedList<LifecycleCallback> listeners = new LinkedList<LifecycleCallback>();

    // 去掉空对象
    private void removeNullListeners() {
        // Uses the iterator's remove so nulls can be dropped during the walk.
        Iterator<LifecycleCallback> it = listeners.iterator();
        while (it.hasNext()) {
            LifecycleCallback item = it.next();
            if (item == null) {
                it.remove();
            }
        }
    }

    // 提示回调函数
    public void notifyListeners() {
        // onStart signals a change of current project. Nulls are removed after the loop to avoid
        // ConcurrentModificationException.
        boolean hasNull = false;
        for (LifecycleCallback item : listeners) {
            if (item != null) {
                item.onStart();
            } else {
                hasNull = true;
            }
        }
        if (hasNull == true) {
            removeNullListeners();
        }
    }

    // 设置当前项目
    public void setCurrentProject(ProjectInfo project) {
        // Null is ignored and no listener is called. Setting the same project again still
        // notifies.
        if (project == null) {
            return;
        }
        currentProject = project;
        notifyListeners();
    }

    // 删除项目
    public void removeProjectsAt(ArrayList<Integer> indexs) {
        // Indexes must be ascending, shifted just as in the coordinate manager. Example: [p0, p1,
        // p2] with [0, 2] removes p0, then position 1 (p2), leaving [p1]. currentProject is not
        // changed even if its record is removed.
        boolean removed = false;
        for (int i = 0; i < indexs.size(); i++) {
            int index = indexs.get(i);
            if ((index - i) < getProjects().size()) {
                getProjects().remove(index - i);
                removed = true;
            }
        }
        if (removed == true) {
            notifyProjectsChanged();
        }
    }

    // 提示申明回调
    public void notifyProjectsChanged() {
        // Same pruning as notifyListeners, but it calls onEnd to signal that the list changed.
        boolean hasNull = false;
        for (LifecycleCallback item : listeners) {
            if (item != null) {
                item.onEnd();
            } else {
                hasNull = true;
            }
        }
        if (hasNull == true) {
            removeNullListeners();
        }
    }

    // 获取定义的项目
    public LinkedList<ProjectInfo> getProjects() {
        // 初始化
        if (projects == null) {
            // Made on first use so removeProjectsAt and callers never see null.
            projects = new LinkedList<ProjectRegistry.ProjectInfo>();
        }
        return projects;
    }
}
