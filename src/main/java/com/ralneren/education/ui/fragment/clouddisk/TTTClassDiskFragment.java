package com.ralneren.education.ui.fragment.clouddisk;

/**
 * The "七巧云盘" tab: the files of the "ttt" disk.
 */
public class TTTClassDiskFragment extends CloudDiskFragment {
    public static TTTClassDiskFragment newInstance() {
        return new TTTClassDiskFragment();
    }

    @Override
    protected String getDisk() {
        // Sent as "disk" in the disk-list request.
        return "ttt";
    }
}
