package com.ralneren.education.ui.fragment.clouddisk;

/**
 * The "机构云盘" tab: the files of the "agency" disk.
 */
public class AgencyDiskFragment extends CloudDiskFragment {
    public static AgencyDiskFragment newInstance() {
        return new AgencyDiskFragment();
    }

    @Override
    protected String getDisk() {
        // Sent as "disk" in the disk-list request.
        return "agency";
    }
}
