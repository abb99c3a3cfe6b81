/*
 * Describes the file formats the import feature can read. It is a list of named entries, each with
 * a file suffix, a description, an angle format code and a field separator. FileImportFormatStore
 * writes it to XML under the aliases given here.
 */
package com.garnovex.util;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("FileImportFormatConfig")
public class FileImportFormatConfig {
    @XStreamAlias("FileImportFormatItemList")
    public ArrayList<FileImportFormatItem> formatItems;
    public static class FileImportFormatItem {
        @XStreamAlias("Name")
        private String name;
        @XStreamAlias("Suffix")
        private String suffix;
        @XStreamAlias("Description")
        private String description;

        // 角度格式
        @XStreamAlias("AngleFormat")
        private int angleFormat;

        // 分割符号
        @XStreamAlias("Separator")
        private String separator;

        public FileImportFormatItem() {
            name = "";
            suffix = "";
            description = "";
            angleFormat = 0;
            // A new item splits fields on a comma until setSeparator changes it. The angle format
            // code starts at 0 and is stored as a plain int with no range check.
            separator = ",";
        }

        public String getName() {
            return name;
        }

        public void setAngleFormat(int format) {
            angleFormat = format;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getAngleFormat() {
            return angleFormat;
        }

        public void setSeparator(String separator) {
            this.separator = separator;
        }

        public String getSeparator() {
            return separator;
        }
    }

    public FileImportFormatConfig() {
        formatItems = new ArrayList<>();
    }

    /**
     * Returns the list itself rather than a copy, so changes made to it are saved by the next
     * FileImportFormatStore.saveDefault.
     */
    public ArrayList<FileImportFormatItem> getFormatItems() {
        return formatItems;
    }
}
