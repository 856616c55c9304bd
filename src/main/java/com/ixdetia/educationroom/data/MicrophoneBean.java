/*
 * Holds the result of a microphone check as a Serializable value: check time, an integer outcome,
 * the address of a recorded audio file, the microphone in use and the microphones found. It only
 * carries data between setters and getters, with no checks on the values.
 */
package com.ixdetia.educationroom.data;

import java.io.Serializable;
import java.util.List;

public class MicrophoneBean implements Serializable {

    private String checkTime;
    private int checkResult;
    private String audioFileUrl;
    private String useMicDevice;
    /**
     * Java serialization writes this list along with the rest of the object, so the list set here
     * must itself be serializable, or writing the bean throws NotSerializableException.
     */
    private List<String> micDeviceList;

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

    public String getAudioFileUrl() {
        return audioFileUrl;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    public String getUseMicDevice() {
        return useMicDevice;
    }

    public void setUseMicDevice(String useMicDevice) {
        this.useMicDevice = useMicDevice;
    }

    public List<String> getMicDeviceList() {
        return micDeviceList;
    }

    public void setMicDeviceList(List<String> micDeviceList) {
        this.micDeviceList = micDeviceList;
    }

    @Override
    public String toString() {
        return "MicrophoneBean{" +
                "checkTime='" + checkTime + '\'' +
                ", checkResult=" + checkResult +
                ", audioFileUrl='" + audioFileUrl + '\'' +
                ", useMicDevice='" + useMicDevice + '\'' +
                ", micDeviceList=" + micDeviceList +
                '}';
    }
}
