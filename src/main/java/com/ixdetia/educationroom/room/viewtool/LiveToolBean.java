package com.ixdetia.educationroom.room.viewtool;

/**
 * One button of the room's bottom tool bar: its icon and its name ("chat", "personnel", "raise", ...).
 */
public class LiveToolBean {
    /**
     * id is set once. The icon and name can be replaced later, so read them when drawing, not when
     * building the bar.
     */
    private int id;
    private int iconNormal;
    private String iconName;

    public LiveToolBean(int id, int iconNormal, String iconName) {
        this.id = id;
        this.iconNormal = iconNormal;
        this.iconName = iconName;
    }

    public int getId() {
        return id;
    }

    public int getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(int iconNormal) {
        this.iconNormal = iconNormal;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
