/*
 * Holds a list of code-set items, each a name and a description, mapped to XML elements through
 * the XStream aliases.
 */
package com.garnovex.util;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("CodeSetConfig")
public class CodeSetConfig {

    /**
     * Starts empty so a new config can be filled through getItems, which returns the field itself.
     */
    @XStreamAlias("CodeSetItemList")
    private ArrayList<CodeSetItem> items = new ArrayList<>();

    public ArrayList<CodeSetItem> getItems(){
        return items;
    }

    public static class CodeSetItem {
        @XStreamAlias("Name")
        private String name = "";
        @XStreamAlias("Description")
        private String description = "";

        public CodeSetItem(String name,String description){
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
