/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the on/off state every chart part has. */
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
