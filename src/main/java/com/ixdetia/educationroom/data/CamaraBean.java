/*
 * Holds the result of a camera check as a plain Serializable value: when it ran, an integer
 * outcome, a screenshot reference, the device in use and the devices found. Callers fill it
 * through the setters and read it back through the getters, and no method checks or transforms a
 * value.
 */
package com.ixdetia.educationroom.data;

import java.io.Serializable;
import java.util.List;

public class CamaraBean implements Serializable {

    private String checkTime;
    /**
     * If it is never set, the result reads as 0, the int default, so an unset result looks the
     * same as one set to 0.
     */
    private int checkResult;
    private String screenshot;
    private String useCameraDevice;
    /**
     * The setter keeps the caller's list rather than a copy, and the getter returns that same
     * object, so later changes to the list show up here.
     */
    private List<String> cameraDeviceList;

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

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getUseCameraDevice() {
        return useCameraDevice;
    }

    public void setUseCameraDevice(String useCameraDevice) {
        this.useCameraDevice = useCameraDevice;
    }

    public List<String> getCameraDeviceList() {
        return cameraDeviceList;
    }

    public void setCameraDeviceList(List<String> cameraDeviceList) {
        this.cameraDeviceList = cameraDeviceList;
    }

    @Override
    public String toString() {
        return "CamaraBean{" +
                "checkTime='" + checkTime + '\'' +
                ", checkResult=" + checkResult +
                ", screenshot='" + screenshot + '\'' +
                ", useCameraDevice='" + useCameraDevice + '\'' +
                ", cameraDeviceList=" + cameraDeviceList +
                '}';
    }
}
