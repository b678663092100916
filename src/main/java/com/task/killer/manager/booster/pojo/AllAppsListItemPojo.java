/*
 * Mutable holder for one app row: a name, a package, a memory string, a checked flag, a
 * recovered-memory float and two long values. The setters store values as given with no checks, so
 * each field stays null, 0 or false until it is set.
 */
package com.task.killer.manager.booster.pojo;

public class AllAppsListItemPojo {

    private String appname;
    private String pkgName;
    private String memory;
    private boolean checked;
    private float memoryRecovered;
    private long cahcheSize;
    /**
     * A long kept beside the String memory field and independent of it, so setting one never
     * updates the other; the getter returns 0 until setMemoryTOSort is called.
     */
    private long memoryTOSort;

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

    public long getMemoryTOSort() {
        return memoryTOSort;
    }

    public void setMemoryTOSort(long memoryTOSort) {
        this.memoryTOSort = memoryTOSort;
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
