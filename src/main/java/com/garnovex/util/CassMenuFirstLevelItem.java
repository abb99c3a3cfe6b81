package com.garnovex.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top of a three-level menu tree: first-level items hold second-level items, which hold
 * third-level items.
 */
public class CassMenuFirstLevelItem implements Serializable {
    public static class CassMenuThirdLevelItem implements Serializable {
        public String code;
        public String icon;
        public String name;

        /**
         * All three fields of this object must be non-null, or the comparison throws
         * NullPointerException.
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
    };

    public static class CassMenuSecondLevelItem implements Serializable {
        public String name;
        public ArrayList<CassMenuThirdLevelItem> cassMenuThirdLevelItemList = new ArrayList<CassMenuThirdLevelItem>();
    };

    public String name;

    public ArrayList<CassMenuSecondLevelItem> cassMenuSecondLevelItemList = new ArrayList<CassMenuSecondLevelItem>();
};
