package com.ralneren.education.ui.fragment.clouddisk;

/**
 * The "我的云盘" tab: the files of the "my" disk.
 */
public class MyDiskFragment extends CloudDiskFragment {
    public static MyDiskFragment newInstance() {
        return new MyDiskFragment();
    }

    @Override
    protected String getDisk() {
        // Sent as "disk" in the disk-list request.
        return "my";
    }
}
