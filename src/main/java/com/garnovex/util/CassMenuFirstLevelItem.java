/*
 * Three-level menu tree in which every level is Serializable. A first-level item has a name and a
 * list of second-level items, each with a name and a list of third-level items. Each third-level
 * item carries a code, an icon and a name. Only the third level defines equality and hashing.
 */
package com.garnovex.util;

import java.io.Serializable;
import java.util.ArrayList;

public class CassMenuFirstLevelItem implements Serializable {
    public static class CassMenuThirdLevelItem implements Serializable {
        // Kept at the value computed before hashCode was added, so a cached CassList.obj still
        // loads.
        private static final long serialVersionUID = -6322795165323228918L;
        public String code;
        public String icon;
        public String name;

        /**
         * Calls equals on this item's name, code and icon, so these fields must be non-null here.
         * hashCode below maps a null field to 0.
         */
        public boolean equals(Object o){
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CassMenuThirdLevelItem thirdLevelItem = (CassMenuThirdLevelItem)o;

            if( (this.name.equals( thirdLevelItem.name )) &&
                (this.code.equals( thirdLevelItem.code)) &&
                (this.icon.equals( thirdLevelItem.icon))){
                return true;
            }

            return false;
        }

        public int hashCode(){
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            result = 31 * result + (icon != null ? icon.hashCode() : 0);
            return result;
        }
    };

    public static class CassMenuSecondLevelItem implements Serializable {
        public String name;
        public ArrayList<CassMenuThirdLevelItem> cassMenuThirdLevelItemList = new ArrayList<CassMenuThirdLevelItem>();
    };

    public String name;

    public ArrayList<CassMenuSecondLevelItem> cassMenuSecondLevelItemList = new ArrayList<CassMenuSecondLevelItem>();
};
