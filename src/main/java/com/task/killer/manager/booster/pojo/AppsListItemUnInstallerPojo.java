/*
 * Mutable row model for the uninstaller list. TaskUninstaller fills in the package name, the
 * display name and a memory string. List clicks and the select-all box flip the checked flag,
 * which the uninstall button reads.
 */
package com.task.killer.manager.booster.pojo;

public class AppsListItemUnInstallerPojo {

    private String appname;
    private String pkgName;
    private String memory;
    /**
     * Starts as false, so a new row is unchecked until a click or select-all sets it.
     */
    private boolean checked;
    private float memoryRecovered;
    private long cahcheSize;

    public long getCahcheSize() {
        return cahcheSize;
    }

    public void setCahcheSize(long cahcheSize) {
        this.cahcheSize = cahcheSize;
    }

    public float getMemoryRecovered() {
        return memoryRecovered;
    }

    public void setMemoryRecovered(float memoryRecovered) {
        this.memoryRecovered = memoryRecovered;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
