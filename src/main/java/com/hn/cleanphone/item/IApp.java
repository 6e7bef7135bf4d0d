/*
 * Plain holder for one listed app: its icon, package name, display name and a check flag. Only the
 * flag can change after construction, through setFlagCheck.
 */
package com.hn.cleanphone.item;

import android.graphics.drawable.Drawable;

/**
 * A running app as the manager lists it, with whether it is checked for killing.
 */
public class IApp {
    private Drawable icon;
    /**
     * A package name, the form that UntilClear.killAppProcesses matches processes by.
     */
    private String pack;
    private String name;
    private boolean flagCheck;

    public IApp(Drawable icon, String pack, String name, boolean flagCheck) {
        this.icon = icon;
        this.pack = pack;
        this.name = name;
        this.flagCheck = flagCheck;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPack() {
        return pack;
    }

    public String getName() {
        return name;
    }

    public boolean isFlagCheck() {
        return flagCheck;
    }

    public void setFlagCheck(boolean flagCheck) {
        this.flagCheck = flagCheck;
    }
}
