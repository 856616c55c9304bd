package com.ixdetia.educationroom.data;

/**
 * One runtime permission to ask for, with the text telling the user why it is needed.
 */
public class PermissionVideoBean {
    private String permission;
    private String description;

    /**
     * Both values are stored as given; nothing here checks them.
     */
    public PermissionVideoBean(String permission, String description) {
        this.permission = permission;
        this.description = description;
    }

    public String getPermission() {
        return permission;
    }

    public String getDescription() {
        return description;
    }
}
