/*
 * Holds the result of a speaker check as a Serializable value: check time, an integer outcome, the
 * speaker in use and the speakers found. Unlike the camera and microphone results, it has no field
 * for captured media.
 */
package com.ixdetia.educationroom.data;

import java.io.Serializable;
import java.util.List;

public class SpeakerBean implements Serializable {

    private String checkTime;
    /**
     * An int that was never set reads as 0, the same as a result that was set to 0.
     */
    private int checkResult;
    private String useSpeakerDevice;
    /**
     * The list is kept by reference, not copied.
     */
    private List<String> speakerDeviceList;

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public String getUseSpeakerDevice() {
        return useSpeakerDevice;
    }

    public void setUseSpeakerDevice(String useSpeakerDevice) {
        this.useSpeakerDevice = useSpeakerDevice;
    }

    public List<String> getSpeakerDeviceList() {
        return speakerDeviceList;
    }

    public void setSpeakerDeviceList(List<String> speakerDeviceList) {
        this.speakerDeviceList = speakerDeviceList;
    }

    @Override
    public String toString() {
        return "SpeakerBean{" +
                "checkTime='" + checkTime + '\'' +
                ", checkResult=" + checkResult +
                ", useSpeakerDevice='" + useSpeakerDevice + '\'' +
                ", speakerDeviceList=" + speakerDeviceList +
                '}';
    }
}
