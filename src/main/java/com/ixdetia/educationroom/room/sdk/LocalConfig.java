package com.ixdetia.educationroom.room.sdk;

/**
 * The local user's engine role (1 host, 2 on stage, 3 audience), as the engine last reported it.
 */
public class LocalConfig {
    /**
     * Static, so it is shared by the whole process and keeps its value until the next report
     * overwrites it.
     */
    public static int mRole;
}
